package com.game.sevenbubbleshoot;

class MusicConnection2 extends MusicConnection {
	private final LevelSelectorActivity activity;

	MusicConnection2(LevelSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	void setService(MusicService service) {
		activity.musicService = service;
	}
}
