/*
 * Starts the scene selection over the title screen, which stays on the back stack because it is
 * not finished.
 */
package com.game.sevenbubbleshoot;

import android.content.Intent;
import android.view.View;

/**
 * Start opens the scene selection.
 */
class StartButtonListener implements View.OnClickListener {
	private final StartPageActivity activity;

	StartButtonListener(StartPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, SceneSelectActivity.class));
	}
}
