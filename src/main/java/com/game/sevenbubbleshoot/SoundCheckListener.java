package com.game.sevenbubbleshoot;

import android.widget.CompoundButton;

/**
 * The title screen's sound toggle: stores the choice for the game's sound effects.
 */
class SoundCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final StartPageActivity activity;

	SoundCheckListener(StartPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		activity.settings.putBoolean("GameSoundState", isChecked);
	}
}
