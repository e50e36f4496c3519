/*
 * Stand-in for the update-check SDK: its calls do nothing.
 */
package com.umeng.b;

import android.content.Context;

public class b {
	public static void a(boolean enabled) {
	}

	public static void a(Context context, long interval) {
	}
}
