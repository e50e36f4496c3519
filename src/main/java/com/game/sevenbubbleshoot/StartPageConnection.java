/*
 * Keeps the title screen's musicService set while the service is bound, and null after a
 * disconnect.
 */
package com.game.sevenbubbleshoot;

class StartPageConnection extends MusicConnection {
	private final StartPageActivity activity;

	StartPageConnection(StartPageActivity activity) {
		this.activity = activity;
	}

	@Override
	void setService(MusicService service) {
		activity.musicService = service;
	}
}
