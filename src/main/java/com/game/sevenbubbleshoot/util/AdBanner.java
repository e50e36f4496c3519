/*
 * Builds a standard banner ad view for the given activity, attaches it to the supplied layout and
 * starts loading an ad, returning the view so the caller can keep a handle on it.
 */
package com.game.sevenbubbleshoot.util;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Puts a banner ad into a screen's banner layout.
 */
public class AdBanner {
	public static AdView createBanner(Activity activity, LinearLayout layout) {
		AdView adView = new AdView(activity, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		return adView;
	}
}
