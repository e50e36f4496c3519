/*
 * Stand-in for the push-ad SDK: an ad request is logged, none is shown.
 */
package com.kuguo.ad;

import android.content.Context;
import android.util.Log;

public class a {
	private static final a instance = new a();

	public static a a() {
		return instance;
	}

	public void a(Context context, boolean test) {
		Log.i("push_ad", "push ad asked for by " + context.getPackageName());
	}
}
