/*
 * Builds a fresh how-to-play alert on each click, with the app name as title and the logo as icon;
 * OK has no listener, so it only closes the dialog.
 */
package com.game.sevenbubbleshoot;

import android.app.AlertDialog;
import android.view.View;

/**
 * Help shows how to play.
 */
class HelpButtonListener implements View.OnClickListener {
	private final StartPageActivity activity;

	HelpButtonListener(StartPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
		.setTitle(R.string.app_name)
		.setIcon(R.drawable.logo)
		.setMessage("Touch where you want the bubble to go and let go to shoot it. "
				+ "Three or more bubbles of one colour that touch pop, and what hangs "
				+ "from them falls. Clear the field before the bubbles reach the bottom.")
		.setPositiveButton("OK", null)
		.show();
	}
}
