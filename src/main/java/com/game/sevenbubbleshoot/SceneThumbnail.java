/*
 * Pairs a scene index with a bitmap icon that starts null.
 */
package com.game.sevenbubbleshoot;

import android.graphics.Bitmap;

public class SceneThumbnail {
	public int index;
	public Bitmap icon;
	public SceneThumbnail(int idx){
		index = idx;
	}
}
