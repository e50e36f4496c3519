/*
 * Keeps the scene screen's musicService set while the service is bound, and null after a
 * disconnect.
 */
package com.game.sevenbubbleshoot;

class SceneSelectConnection extends MusicConnection {
	private final SceneSelectActivity activity;

	SceneSelectConnection(SceneSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	void setService(MusicService service) {
		activity.musicService = service;
	}
}
