/*
 * Opens the game view's pause dialog with the game screen's music service, which stays null until
 * the service is bound.
 */
package com.game.sevenbubbleshoot;

import android.view.View;

/**
 * The game's exit button shows the pause dialog.
 */
class ExitButtonListener implements View.OnClickListener {
	private final FrozenBubble activity;

	ExitButtonListener(FrozenBubble activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gameView.showPauseDialog(activity.musicService);
	}
}
