/*
 * Dismisses the dialog, then resumes the engine; resume acts only on a paused game, so a game that
 * has ended stays over.
 */
package com.game.sevenbubbleshoot;

import android.app.Dialog;
import android.view.View;

/**
 * The pause dialog's resume: closes it and goes on playing.
 */
class ResumeListener implements View.OnClickListener {
	private final GameView gameView;
	private final Dialog dialog;

	ResumeListener(GameView gameView, Dialog dialog) {
		this.gameView = gameView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		gameView.getGameThread().resume();
	}
}
