/*
 * Replays the current level: getLevelIndex is 0-based, so adding one gives the 1-based number that
 * startLevel receives here and in NextLevelListener; index 2 restarts level 3.
 */
package com.game.sevenbubbleshoot;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog and starts the same level again.
 */
class RetryListener implements View.OnClickListener {
	private final GameView gameView;
	private final Dialog dialog;

	RetryListener(GameView gameView, Dialog dialog) {
		this.gameView = gameView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		gameView.startLevel(gameView.getGameThread().getLevelIndex() + 1);
	}
}
