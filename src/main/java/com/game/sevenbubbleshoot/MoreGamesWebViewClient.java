/*
 * Steers navigation inside the more-games WebView: market: links go to whichever app handles them,
 * other links load in place, and the progress bar is hidden whenever a page finishes.
 */
package com.game.sevenbubbleshoot;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides the progress bar once a page has loaded; hands market: links to another app and
 * loads the others in the page.
 */
class MoreGamesWebViewClient extends WebViewClient {
	private final MoreGames activity;

	MoreGamesWebViewClient(MoreGames activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("market:")) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			view.loadUrl(url);
		}
		// Returning true tells the WebView that the URL is handled here, so other links load only
		// through the loadUrl call above.
		return true;
	}
}
