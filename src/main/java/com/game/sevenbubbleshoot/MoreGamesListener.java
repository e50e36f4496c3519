/*
 * Both click paths end in the view-click method, which fires an ACTION_VIEW intent for the URL so
 * that the system picks the app that opens it.
 */
package com.game.sevenbubbleshoot;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the more-games URL in another app; an empty URL does nothing. Serves as a button's
 * and as a dialog button's listener.
 */
class MoreGamesListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final Activity activity;
	private final String url;

	MoreGamesListener(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		if (url != null && url.length() > 0) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The view argument is never read, so null is passed.
		onClick(null);
	}
}
