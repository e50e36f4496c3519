/*
 * Binds a handler to the main looper, so its messages run on the UI thread with the arcade
 * activity at hand.
 */
package com.game.sevenbubbleshoot;

import android.os.Handler;
import android.os.Looper;

/**
 * The arcade screen's handler; nothing posts to it yet.
 */
class ArcadeHandler extends Handler {
	final GameArcadeActivity activity;

	ArcadeHandler(GameArcadeActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}
