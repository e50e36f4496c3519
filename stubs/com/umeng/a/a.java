/*
 * Stand-in for the analytics and online-config SDK. a(Context, String) answers from the
 * SharedPreferences file "online_config", where the real SDK caches its server's params;
 * the analytics calls do nothing.
 */
package com.umeng.a;

import android.content.Context;

public class a {
	public static String a(Context context, String key) {
		return context.getSharedPreferences("online_config", Context.MODE_PRIVATE).getString(key, "");
	}

	public static void b(boolean enabled) {
	}

	public static void a(long interval) {
	}

	public static void c(Context context) {
	}

	public static void a(boolean enabled) {
	}

	public static void f(Context context) {
	}

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
