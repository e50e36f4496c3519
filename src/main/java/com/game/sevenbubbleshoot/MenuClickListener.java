/*
 * Starts the level selector and finishes the game-over screen, so Back from the selector does not
 * return to it.
 */
package com.game.sevenbubbleshoot;

import android.content.Intent;
import android.view.View;

/**
 * The game-over screen's menu: opens the level selector, and closes the screen.
 */
class MenuClickListener implements View.OnClickListener {
	private final GameOver activity;

	MenuClickListener(GameOver activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, LevelSelectorActivity.class));
		activity.finish();
	}
}
