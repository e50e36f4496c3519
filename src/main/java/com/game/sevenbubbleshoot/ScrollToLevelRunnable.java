/*
 * Scrolls the level selector to the row of a level, at level / 4 rows of 100 dp each: level 9 at
 * density 2 scrolls to 2 × 200 = 400 px. 100 dp is cut to whole pixels before multiplying, e.g.
 * 150 at density 1.5.
 */
package com.game.sevenbubbleshoot;

import android.widget.ScrollView;

/**
 * Scrolls the level selector to the row of a level; rows are 100 dp high, 4 levels a row.
 */
class ScrollToLevelRunnable implements Runnable {
	private final LevelSelectorActivity activity;
	private final ScrollView scrollView;
	private final int level;

	ScrollToLevelRunnable(LevelSelectorActivity activity, ScrollView scrollView, int level) {
		this.activity = activity;
		this.scrollView = scrollView;
		this.level = level;
	}

	@Override
	public void run() {
		scrollView.scrollTo(0, level / 4 * (int) (100 * activity.getResources().getDisplayMetrics().density));
	}
}
