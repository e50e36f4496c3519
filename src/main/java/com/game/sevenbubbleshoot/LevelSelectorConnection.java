/*
 * Keeps the level selector's musicService set while the service is bound, and null after a
 * disconnect.
 */
package com.game.sevenbubbleshoot;

class LevelSelectorConnection extends MusicConnection {
	private final LevelSelectorActivity activity;

	LevelSelectorConnection(LevelSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	void setService(MusicService service) {
		activity.musicService = service;
	}
}
