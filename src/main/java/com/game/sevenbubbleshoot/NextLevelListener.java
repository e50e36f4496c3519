/*
 * Decides on the game-over dialog whether the next level may start: a win always allows it, and a
 * loss only when the UnLockedFlagLevel setting for the next 1-based level is set.
 */
package com.game.sevenbubbleshoot;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

/**
 * Starts the next level after a win, or after a loss when the next level is already
 * unlocked; else says it is locked. After the last level it starts that level again.
 */
class NextLevelListener implements View.OnClickListener {
	private final GameView gameView;
	private final int result;
	private final Dialog dialog;

	NextLevelListener(GameView gameView, int result, Dialog dialog) {
		this.gameView = gameView;
		this.result = result;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// getLevelIndex is 0-based, so index 4 is level 5 and next is 6.
		int next = gameView.getGameThread().getLevelIndex() + 2;
		if (result == 1 || gameView.settings.getBoolean("UnLockedFlagLevel" + next, false)) {
			dialog.dismiss();
			gameView.startLevel(Math.min(next, 300));
		} else {
			Toast.makeText(gameView.context, R.string.cannotentry, Toast.LENGTH_SHORT).show();
		}
	}
}
