/*
 * Toasts need a thread with a Looper, so run this on the UI thread, e.g. through runOnUiThread,
 * when starting from the game thread.
 */
package com.game.sevenbubbleshoot;

import android.widget.Toast;

/**
 * Shows a text as a toast, on the thread that runs it.
 */
class ToastRunnable implements Runnable {
	private final FrozenBubble activity;
	private final String text;

	ToastRunnable(FrozenBubble activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
