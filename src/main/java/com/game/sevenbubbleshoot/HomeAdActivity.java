/*
 * A splash activity that turns a parameter string into a key/value map and uses it to decide
 * whether to show an ad image. The ad appears when the remote version is higher than the stored
 * "version" preference. The same map can override the display duration and the two button
 * rectangles, and the activity finishes once today is past an expire date. It then starts an
 * AdLoader thread and shows a SplashView; onResume finishes when that view has no image.
 */
package com.game.sevenbubbleshoot;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.umeng.a.a;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HomeAdActivity extends Activity {

	String packageName;
	String imageUrl;
	String storageImagePath = Environment.getExternalStorageDirectory().getPath() + "/" + "game7";
	String imageFileName = "ad.jpg";
	boolean showAd = false;

	private SplashView splashView;
	String adUrl = "";

	/**
	 * Four integers each; a default is replaced only when all four values of its parameter parse.
	 */
	int exitButtonRect[] = new int[] { 274, 5, 312, 43 };

	int okButtonRect[] = new int [] { 6, 424, 132, 472 };

	int adDurationMs = 5000;

	SharedPreferences prefs;

	private int defaultVersion = 10;

	private DateFormat dateFormat = new SimpleDateFormat("yyMMdd");

	boolean expired = false;

	int currentVersion = 10;

	/**
	 * Collects every "{key=value}" group, trimming both parts; "{a=1}{ b = 2 }" gives a→1 and b→2.
	 * A group with no '=' after its first character is skipped, text after the last '}' is
	 * ignored, and a later duplicate key overwrites an earlier one. Null or blank input gives an
	 * empty map.
	 */
	public Map parseParams(String param) {
		Map result = new HashMap();
		if (param == null || "".equals(param.trim())) {
			return result;
		}
		param = param.trim();
		int index1 = param.indexOf('{');
		int index2 = param.indexOf('}', index1);
		while (index1 >= 0 && index2 > 0) {
			String data = param.substring(index1+1, index2);
			if (data != null && data.indexOf("=") > 0) {
				int index = data.indexOf("=");
				result.put(data.substring(0, index).trim(), data.substring(index+1).trim());
			}
			param = param.substring(index2+1);
			index1 = param.indexOf('{');
			index2 = param.indexOf('}', index1);
		}
		return result;
	}

	public boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = 
			(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
		if (allNetworkInfo != null) {
			for (NetworkInfo ni : allNetworkInfo) {
				if (ni.getState() == NetworkInfo.State.CONNECTED)
					return true;
			}
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a.b(true);
		a.f(this);
		packageName = getPackageName();
		imageFileName = packageName + "." + imageFileName;

		Map params = parseParams(a.a(this, "spalash_params"));
		imageUrl = (String) params.get("image_url");

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// -1 means the key is absent; on first run the default version is stored and used.
		int version = prefs.getInt("version", -1);
		if (version < 0) {
			SharedPreferences.Editor e = prefs.edit();
			version = defaultVersion;
			e.putInt("version", defaultVersion);
			e.commit();
		}

		if (params != null) {
			adUrl = (String) params.get("url");
			String exitButtonPosition = (String) params.get("exit_button_position");
			String okButtonPosition = (String) params.get("ok_button_position");
			String expireDate = (String) params.get("expire_date");// yyMMdd
			String durationS = (String) params.get("duration");
			String versionS = (String) params.get("version");
			try {
				// The duration is given in seconds: "3" becomes 3000 ms. A missing or non-numeric
				// value throws and falls back to 5000.
				adDurationMs = Integer.parseInt(durationS) * 1000;
			}
			catch (Exception e) {
				adDurationMs = 5000;
			}
			
			try {
				// For example, a stored 10 with a remote "12" shows the ad with currentVersion 12,
				// while a remote "10" does not.
				int ver = Integer.parseInt(versionS);
				// The ad shows only when the remote version is greater than the stored one. An
				// unparsable version is compared against the default version instead.
				if (version < ver) {
					showAd = true;
					currentVersion = ver;
				}
			}
			catch (Exception e ) {
				if (version < defaultVersion) {
					showAd = true;
					currentVersion = defaultVersion;
				}
			}
			try {
				// A missing parameter makes split throw on null, and the catch then keeps the
				// default rectangle; only the first four comma-separated values are used.
				String[] result = exitButtonPosition.split(",");
				if (result != null && result.length >= 4) {
					int[] rect = new int[4];
					for (int i = 0; i < 4; i++) {
						rect[i] = Integer.parseInt(result[i]);
					}
					exitButtonRect = rect;
				}
			}
			catch (Exception e) {
			}
			try {
				String[] result = okButtonPosition.split(",");
				if (result != null && result.length >= 4) {
					int[] rect = new int[4];
					for (int i = 0; i < 4; i++) {
						rect[i] = Integer.parseInt(result[i]);
					}
					okButtonRect = rect;
				}
			}
			catch (Exception e) {
			}

			// Fixed-width yyMMdd strings sort in date order within a century, so a string
			// comparison is enough. finish() does not return early, so the loader and view below
			// are still created.
			String today = dateFormat.format(new Date());
			if (expireDate != null && !"".equals(expireDate)) {
				if (today.compareTo(expireDate) > 0) {
					finish();
				}
			}
		}

		// The image loads on its own thread so onCreate is not blocked; onResume checks whether
		// the view already has an image.
		Thread load = new Thread(new AdLoader(this));
		load.start();

		splashView = new SplashView(this, this);
		this.setContentView(splashView);
	}

	@Override
	protected void onPause() {
		if (isFinishing()) {
			// The splash view is released only when the activity is really ending, not on a
			// temporary pause.
			splashView.release();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without an image there is nothing to show, so the activity ends immediately.
		if (splashView.adImage != null) {
			splashView.start();
		}
		else{
			finish();
		}
	}

}
