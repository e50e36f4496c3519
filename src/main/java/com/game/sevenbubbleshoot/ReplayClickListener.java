/*
 * Restarts FrozenBubble at the level this screen was opened with, or level 1 when the extra is
 * missing. levelToPlay is the hook that NextClickListener overrides to pick another level.
 */
package com.game.sevenbubbleshoot;

import android.content.Intent;
import android.view.View;

/**
 * The game-over screen's replay: plays its CurrentLevel again, and closes the screen.
 */
class ReplayClickListener implements View.OnClickListener {
	private final GameOver activity;

	ReplayClickListener(GameOver activity) {
		this.activity = activity;
	}

	int levelToPlay(int level) {
		return level;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, FrozenBubble.class);
		intent.putExtra("CurrentLevel", levelToPlay(activity.getIntent().getIntExtra("CurrentLevel", 1)));
		activity.startActivity(intent);
		activity.finish();
	}
}
