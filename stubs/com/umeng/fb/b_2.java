/*
 * Stand-in for the feedback SDK: setting it up does nothing, and opening feedback logs that
 * it was asked for.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class b_2 {
	public static void a(Context context, a_2 type) {
	}

	public static void b() {
	}

	public static void a(Context context) {
		Log.i("feedback", "feedback asked for by " + context.getPackageName());
	}
}
