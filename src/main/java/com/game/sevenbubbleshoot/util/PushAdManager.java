/*
 * Process-wide on/off switch for push ads, guarded by the class lock: start and restart turn it
 * on, stop turns it off, and update makes its SDK call only while the switch is on.
 */
package com.game.sevenbubbleshoot.util;

import android.content.Context;

/**
 * Keeps whether push ads run, and asks the push-ad SDK for an ad while they do.
 */
public class PushAdManager {
	/**
	 * Static, so every caller in the process shares this one flag, and it starts off.
	 */
	private static boolean running = false;

	public static synchronized boolean isRunning() {
		return running;
	}

	public static synchronized void start(Context context) {
		running = true;
	}

	public static synchronized void stop(Context context) {
		running = false;
	}

	public static synchronized void restart(Context context) {
		running = true;
	}

	public static synchronized void update(Context context) {
		if (running) {
			com.kuguo.ad.a.a().a(context, false);
		}
	}
}
