/*
 * Writes GameSoundState to a SettingsStore, which GameLoop reads before every sound. One
 * constructor takes the title screen's store; the other takes any store and is used by
 * SoundToggleListener with the game view's.
 */
package com.game.sevenbubbleshoot;

import android.widget.CompoundButton;

import com.game.sevenbubbleshoot.util.SettingsStore;

/**
 * The title screen's sound toggle: stores the choice for the game's sound effects.
 */
class SoundCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingsStore settings;

	SoundCheckListener(StartPageActivity activity) {
		this(activity.settings);
	}

	SoundCheckListener(SettingsStore settings) {
		this.settings = settings;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		settings.putBoolean("GameSoundState", isChecked);
	}
}
