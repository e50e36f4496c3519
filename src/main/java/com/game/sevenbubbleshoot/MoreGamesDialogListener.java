/*
 * A title-screen dialog button that opens the given more-games URL.
 */
package com.game.sevenbubbleshoot;

class MoreGamesDialogListener extends MoreGamesListener {
	MoreGamesDialogListener(StartPageActivity activity, String url) {
		super(activity, url);
	}
}
