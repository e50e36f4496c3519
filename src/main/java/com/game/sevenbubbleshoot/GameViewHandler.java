/*
 * Runs on the main looper, so the game thread's win or loss message reaches showGameOverDialog on
 * the UI thread, where dialogs can be shown.
 */
package com.game.sevenbubbleshoot;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the game loop's result to the UI thread: what is 1 for a win and 0 for a loss.
 */
class GameViewHandler extends Handler {
	private final GameView gameView;

	GameViewHandler(GameView gameView) {
		super(Looper.getMainLooper());
		this.gameView = gameView;
	}

	@Override
	public void handleMessage(Message msg) {
		// A result that arrives after the game was released has no screen to show on.
		if (gameView.context != null) {
			gameView.showGameOverDialog(msg.what);
		}
	}
}
