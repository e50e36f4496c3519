/*
 * Another dialog button that replays the current level, as RetryListener does.
 */
package com.game.sevenbubbleshoot;

import android.app.Dialog;

class RestartListener extends RetryListener {
	RestartListener(GameView gameView, Dialog dialog) {
		super(gameView, dialog);
	}
}
