/*
 * Draws one level tile on a canvas from static bitmaps held by LevelSelectorActivity, so those
 * bitmaps must be loaded before the view first draws. setLevel stores a zero-based level index and
 * a star count and invalidates the view; onDraw then stacks the panel, a coloured bubble with the
 * one-based number over it, and a row of three star slots.
 */
package com.game.sevenbubbleshoot.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.game.sevenbubbleshoot.LevelSelectorActivity;

/**
 * One cell of the level selector, drawn from the selector's bitmaps: the panel, a bubble of the
 * level's colour holding its number, and its stars; a locked level (-2) shows a gray bubble and
 * no stars, and -1 leaves the cell empty.
 */
public class LevelSelector extends View {
	/**
	 * Zero-based level index: the drawn number is level + 1 and the bubble colour is picked by
	 * level % 7.
	 */
	int level;
	/**
	 * Stars earned, 0 to 3; -1 draws nothing and -2 draws a gray bubble with no stars. It starts
	 * at -1, so a cell that was never set stays blank.
	 */
	int stars = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LevelSelector(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setLevel(int index, int stars) {
		this.level = index;
		this.stars = stars;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (stars == -1) {
			return;
		}
		// size is half the shorter side: a 100 x 80 cell gives size 40, which scales the bubble,
		// text and stars.
		float w = getWidth(), h = getHeight(), size = Math.min(w, h) / 2;
		canvas.drawBitmap(LevelSelectorActivity.panelBitmap, null, new RectF(2, 2, w - 2, h - 2), null);
		Bitmap[] colours = { LevelSelectorActivity.bubbleRed, LevelSelectorActivity.bubbleBlue,
				LevelSelectorActivity.bubbleGreen, LevelSelectorActivity.bubbleYellow,
				LevelSelectorActivity.bubblePurple, LevelSelectorActivity.bubbleOrange,
				LevelSelectorActivity.bubbleTeal, LevelSelectorActivity.bubbleGray };
		// level % 7 only reaches indices 0 to 6, so the gray entry at index 7 is used only through
		// the locked case; level index 9 gives 9 % 7 = 2, the green bubble.
		Bitmap bubble = stars == -2 ? LevelSelectorActivity.bubbleGray : colours[level % 7];
		canvas.drawBitmap(bubble, null, new RectF((w - size) / 2, h / 2 - size * 0.8f, (w + size) / 2, h / 2 + size * 0.2f), null);
		paint.setTextSize(size / 2);
		// The text baseline sits at 0.15 size above the centre, inside the bubble, which spans
		// from h/2 - 0.8 size to h/2 + 0.2 size.
		canvas.drawText(String.valueOf(level + 1), w / 2, h / 2 - size * 0.15f, paint);
		float star = size / 3;
		// Three slots, each size/3 wide, begin 1.5 slot widths left of centre, so the row is
		// centred; the first stars slots use the yellow bubble and the rest bubbleBitmap, so stars
		// = 2 fills slots 0 and 1.
		for (int i = 0; stars != -2 && i < 3; i++) {
			float x = w / 2 + (i - 1.5f) * star;
			canvas.drawBitmap(i < stars ? LevelSelectorActivity.bubbleYellow : LevelSelectorActivity.bubbleBitmap,
					null, new RectF(x, h / 2 + size * 0.4f, x + star, h / 2 + size * 0.4f + star), null);
		}
	}
}
