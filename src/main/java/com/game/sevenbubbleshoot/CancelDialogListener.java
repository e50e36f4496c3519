/*
 * Gives the title screen's dialogs the same dismiss-only Cancel behaviour.
 */
package com.game.sevenbubbleshoot;

class CancelDialogListener extends CancelListener {
	CancelDialogListener(StartPageActivity activity) {
		super(activity);
	}
}
