/*
 * A title-screen dialog button that finishes the title screen activity.
 */
package com.game.sevenbubbleshoot;

class QuitDialogListener extends QuitListener {
	QuitDialogListener(StartPageActivity activity) {
		super(activity);
	}
}
