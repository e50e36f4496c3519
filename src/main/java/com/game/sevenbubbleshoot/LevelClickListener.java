/*
 * Each level button gets its own listener holding a 0-based index. A click starts FrozenBubble
 * with that level as a 1-based number and leaves the selector underneath.
 */
package com.game.sevenbubbleshoot;

import android.content.Intent;
import android.view.View;

/**
 * Opens the clicked level; the index is 0-based, CurrentLevel 1-based.
 */
class LevelClickListener implements View.OnClickListener {
	private final LevelSelectorActivity activity;
	private final int index;

	LevelClickListener(LevelSelectorActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, FrozenBubble.class);
		intent.putExtra("CurrentLevel", index + 1);
		activity.startActivity(intent);
	}
}
