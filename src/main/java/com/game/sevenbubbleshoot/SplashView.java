/*
 * Draws the cached ad image stretched over the view, closes the ad activity after adDurationMs,
 * and maps a released touch onto the exit or ok rect. The activity must call start() to schedule
 * the close, and release() when done, which cancels a pending close and frees the bitmap.
 */
package com.game.sevenbubbleshoot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * Shows the cached splash ad over the whole view. Its button rects are given in a 320 x 480
 * frame and scaled to the view.
 */
class SplashView extends View implements Runnable {
	private final HomeAdActivity activity;
	Bitmap adImage;

	SplashView(Context context, HomeAdActivity activity) {
		super(context);
		this.activity = activity;
		File image = new File(activity.storageImagePath, activity.imageFileName);
		// With ads off or no cached file the bitmap stays null and nothing is drawn, but the timer
		// and the buttons still work.
		if (activity.showAd && image.exists()) {
			adImage = BitmapFactory.decodeFile(image.getPath());
		}
	}

	/**
	 * Closes the ad after its duration, and records its version so that it shows once.
	 */
	void start() {
		activity.prefs.edit().putInt("version", activity.currentVersion).commit();
		postDelayed(this, activity.adDurationMs);
	}

	@Override
	public void run() {
		activity.finish();
	}

	void release() {
		removeCallbacks(this);
		if (adImage != null) {
			adImage.recycle();
			adImage = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adImage != null) {
			canvas.drawBitmap(adImage, null, new RectF(0, 0, getWidth(), getHeight()), null);
		}
	}

	private boolean inside(int[] rect, float x, float y) {
		return x >= rect[0] && x <= rect[2] && y >= rect[1] && y <= rect[3];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down and move events are consumed but ignored, so only a release can press a button.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		// A touch at (320, 480) on a 640 x 960 view lands at (160, 240).
		float x = event.getX() * 320 / getWidth(), y = event.getY() * 480 / getHeight();
		// Exit is tested first, so a point inside both rects closes the ad without opening the
		// link.
		if (inside(activity.exitButtonRect, x, y)) {
			activity.finish();
		} else if (inside(activity.okButtonRect, x, y)) {
			new MoreGamesListener(activity, activity.adUrl).onClick(this);
			activity.finish();
		}
		return true;
	}
}
