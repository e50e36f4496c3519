/*
 * A game dialog button that closes both the dialog and the game.
 */
package com.game.sevenbubbleshoot;

import android.app.Dialog;

class QuitGameListener extends LevelMenuListener {
	QuitGameListener(GameView gameView, Dialog dialog) {
		super(gameView, dialog);
	}
}
