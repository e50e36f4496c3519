/*
 * Dismisses the dialog and does nothing else; the activity argument is accepted but not kept.
 */
package com.game.sevenbubbleshoot;

import android.content.DialogInterface;

/**
 * The quit dialog's Cancel: closes the dialog.
 */
class CancelListener implements DialogInterface.OnClickListener {
	CancelListener(StartPageActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
