/*
 * The game screen's more-games button, using the shared URL-opening listener.
 */
package com.game.sevenbubbleshoot;

class MoreButtonListener extends MoreGamesListener {
	MoreButtonListener(FrozenBubble activity, String url) {
		super(activity, url);
	}
}
