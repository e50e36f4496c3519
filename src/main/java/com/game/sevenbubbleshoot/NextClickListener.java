/*
 * Overrides only the level choice: CurrentLevel plus one, capped at 300, so level 300 plays 300
 * again.
 */
package com.game.sevenbubbleshoot;

/**
 * The game-over screen's next: plays the level after CurrentLevel; the last level stays.
 */
class NextClickListener extends ReplayClickListener {
	NextClickListener(GameOver activity) {
		super(activity);
	}

	@Override
	int levelToPlay(int level) {
		return Math.min(level + 1, 300);
	}
}
