package com.game.sevenbubbleshoot;

import android.widget.CompoundButton;

/**
 * The pause dialog's sound box.
 */
class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {
	private final GameView gameView;

	SoundToggleListener(GameView gameView) {
		this.gameView = gameView;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		gameView.settings.putBoolean("GameSoundState", isChecked);
	}
}
