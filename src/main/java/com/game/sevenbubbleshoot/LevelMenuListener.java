/*
 * Dismisses the dialog before finishing the game activity, so it is closed before its activity
 * goes and the game screen leaves the back stack.
 */
package com.game.sevenbubbleshoot;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog and the game, back to the level screen.
 */
class LevelMenuListener implements View.OnClickListener {
	private final GameView gameView;
	private final Dialog dialog;

	LevelMenuListener(GameView gameView, Dialog dialog) {
		this.gameView = gameView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		gameView.gameActivity.finish();
	}
}
