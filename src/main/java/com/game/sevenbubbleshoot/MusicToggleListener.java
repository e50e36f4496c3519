/*
 * Routes the pause dialog's music box through MusicCheckListener.setMusic, using the service
 * captured when the dialog was built. If that service was null, switching on starts it.
 */
package com.game.sevenbubbleshoot;

import android.widget.CompoundButton;

/**
 * The pause dialog's music box.
 */
class MusicToggleListener implements CompoundButton.OnCheckedChangeListener {
	private final GameView gameView;
	private final MusicService musicService;

	MusicToggleListener(GameView gameView, MusicService musicService) {
		this.gameView = gameView;
		this.musicService = musicService;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		MusicCheckListener.setMusic(gameView.context, musicService, isChecked);
	}
}
