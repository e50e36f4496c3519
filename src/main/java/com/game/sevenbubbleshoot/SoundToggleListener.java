/*
 * Reuses SoundCheckListener's saving, writing GameSoundState to the game view's settings.
 */
package com.game.sevenbubbleshoot;

/**
 * The pause dialog's sound box.
 */
class SoundToggleListener extends SoundCheckListener {
	SoundToggleListener(GameView gameView) {
		super(gameView.settings);
	}
}
