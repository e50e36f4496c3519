/*
 * Holds a reference to the title screen activity and does nothing else.
 */
package com.game.sevenbubbleshoot;

/**
 * The title screen's menu holder; it keeps the activity it is given.
 */
class StartPageMenu {
	final StartPageActivity activity;

	StartPageMenu(StartPageActivity activity) {
		this.activity = activity;
	}
}
