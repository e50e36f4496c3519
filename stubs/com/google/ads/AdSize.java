/*
 * Stand-in for the ad SDK's banner sizes, in dp.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	/**
	 * The SDK's AdSize exposes these through public getWidth and getHeight.
	 */
	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
