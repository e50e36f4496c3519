/*
 * Keeps the game screen's musicService set while the service is bound, and null after a
 * disconnect.
 */
package com.game.sevenbubbleshoot;

class MusicServiceConnection extends MusicConnection {
	private final FrozenBubble activity;

	MusicServiceConnection(FrozenBubble activity) {
		this.activity = activity;
	}

	@Override
	void setService(MusicService service) {
		activity.musicService = service;
	}
}
