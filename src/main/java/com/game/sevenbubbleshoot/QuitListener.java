/*
 * Whichever button it is attached to, a click finishes the title screen activity; neither the
 * dialog nor the which argument is read.
 */
package com.game.sevenbubbleshoot;

import android.content.DialogInterface;

/**
 * The quit dialog's Quit: closes the title screen.
 */
class QuitListener implements DialogInterface.OnClickListener {
	private final StartPageActivity activity;

	QuitListener(StartPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
