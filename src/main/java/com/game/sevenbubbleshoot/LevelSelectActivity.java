/*
 * Shows a fullscreen grid of 300 levels. Unlocked state comes from the "UnLockedFlagLevelN" flags
 * in SettingsStore, and level 1 is always open. Tapping an open level starts FrozenBubble with the
 * 1-based level number. On first launch the activity records an install time, and it adds a banner
 * only after a configurable delay has passed and the switch parameter is not off. A MusicService
 * is bound in onCreate, resumed or started on resume when music is enabled, paused and stopped on
 * pause, and unbound on destroy.
 */
package com.game.sevenbubbleshoot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.sevenbubbleshoot.ui.LevelAdapter;
import com.game.sevenbubbleshoot.util.AdBanner;
import com.game.sevenbubbleshoot.util.SettingsStore;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LevelSelectActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * ArrayList to store the values for the GridView
	 */
	private ArrayList levelList;

	private GridView levelGrid;

	private LevelAdapter levelAdapter;

	private SettingsStore settings;

	@SuppressWarnings("rawtypes")
	protected Map splashParams;

	@SuppressWarnings("rawtypes")
	protected Map moreParams;

	@SuppressWarnings("rawtypes")
	protected Map baseParams;

	private Context context;

	private Toast toast;

	private AdView adView;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 如果有广告,停止接收刷新的广告
		if (adView != null) {
			adView.destroy();
		}
		unbindMusic();
	}

	@SuppressWarnings("rawtypes")
	public Map parseParams(String param) {
		Map result = new HashMap();
		if (param == null || "".equals(param.trim())) {
			return result;
		}
		param = param.trim();
		int index1 = param.indexOf('{');
		int index2 = param.indexOf('}', index1);
		while (index1 >= 0 && index2 > 0) {
			String data = param.substring(index1 + 1, index2);
			if (data != null && data.indexOf("=") > 0) {
				int index = data.indexOf("=");
				result.put(data.substring(0, index).trim(), data.substring(index + 1).trim());
			}
			param = param.substring(index2 + 1);
			index1 = param.indexOf('{');
			index2 = param.indexOf('}', index1);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.levelselect_activity);

		context = this;
		settings = new SettingsStore(this);
		levelGrid = (GridView) findViewById(R.id.levels_grid);
		levelList = new ArrayList();
		// The highest level with an unlock flag becomes the scroll position. If flags exist up to
		// level 7, selection goes to index 6; with no flags it stays at index 0.
		int lastUnlockedLevel = 1;
		for (int i = 1; i <= 300; i++) {
			levelList.add(new Integer(i)); // Add the actual Value
			if (settings.getBoolean("UnLockedFlagLevel" + i, false)) {
				lastUnlockedLevel = i;
			}
		}
		levelAdapter = new LevelAdapter(this);
		levelAdapter.setLevels(levelList);
		levelGrid.setAdapter(levelAdapter);
		levelGrid.setOnItemClickListener(this);
		levelGrid.setSelection(lastUnlockedLevel - 1);
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);

		// Record the install time on first launch
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// -1 marks a first launch; the stored time is what the ad delay is measured from.
		long installTime = settings.getLong("installtimestamp", -1);
		if (installTime < 0) {
			SharedPreferences.Editor e = settings.edit();
			installTime = System.currentTimeMillis();
			e.putLong("installtimestamp", installTime);
			e.commit();
		}

		com.umeng.a.a.b(false);
		com.umeng.a.a.a(60 * 1000L);
		com.umeng.a.a.c(this);
		com.umeng.a.a.a(false);
		com.umeng.b.b.a(false);
		com.umeng.b.b.a(this, 24 * 3600 * 1000L);
		com.umeng.a.a.f(this);

		splashParams = parseParams(com.umeng.a.a.a(this, "spalash_params"));
		moreParams = parseParams(com.umeng.a.a.a(this, "more_params"));
		baseParams = parseParams(com.umeng.a.a.a(this, "base_params"));

		String delay = (String) baseParams.get("ad_delay");

		long currentTime = System.currentTimeMillis();

		// The default is one day in milliseconds. "ad_delay" is given in seconds, so "3600"
		// becomes 3600000. A missing or non-numeric value throws NumberFormatException and keeps
		// the default.
		long diff = 1000 * 3600 * 24;
		try {
			diff = Long.parseLong(delay) * 1000;
		} catch (NumberFormatException e2) {
		}

		if (currentTime - installTime > diff) {
			boolean showBannerAd = true;
			String bannerAdSwitch = (String) baseParams.get("banner_ad_switch");
			if (bannerAdSwitch != null) {
				bannerAdSwitch = bannerAdSwitch.trim();
			}

			// 只要设置成"off","0","false"即关闭广告
			if ("off".equalsIgnoreCase(bannerAdSwitch) || "0".equalsIgnoreCase(bannerAdSwitch) || "false".equalsIgnoreCase(bannerAdSwitch)) {
				showBannerAd = false;
			}
			if (showBannerAd) {
				// 增加广告
				adView = AdBanner.createBanner(this, (LinearLayout) findViewById(R.id.adLayout));
			}
		}

		bindMusic();
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.a.b(this);

		// Refresh the level grid
		levelAdapter.notifyDataSetChanged();

		if (settings.getBoolean("BackgroundMusicState", true)) {
			// musicBound turns true as soon as binding is requested, so musicService can still be
			// null. In that case the service is started instead of resumed.
			if ((musicBound) && (musicService != null))
				musicService.resumePlayback();
			else {
				Intent intent = new Intent();
				intent.setClass(this, MusicService.class);
				startService(intent);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

		// Open the level if it is unlocked, otherwise show a toast
		boolean canEntry = settings.getBoolean("UnLockedFlagLevel" + (position + 1), false);
		// position is 0-based: position 4 checks "UnLockedFlagLevel5". Position 0 is always
		// allowed.
		if (position == 0 || canEntry) {
			Intent intent = new Intent(this, FrozenBubble.class);
			intent.putExtra("CurrentLevel", position + 1);
			startActivity(intent);
		}else {
			toast.setText(R.string.cannotentry);
			toast.show();
		}
	}

	MusicService musicService;

	// whether the music service is bound
	boolean musicBound = false;

	private ServiceConnection musicConnection = new MusicConnection(this);

	private void bindMusic() {
		// 通过Intent连接到服务
		Intent intent = new Intent(this, MusicService.class);
		// 绑定服务
		bindService(intent, musicConnection, Context.BIND_AUTO_CREATE);
		// Set as soon as binding is requested rather than when the connection arrives; unbindMusic
		// relies on it to unbind only once.
		musicBound = true;
	}

	@Override
	protected void onPause() {
		com.umeng.a.a.a(this);
		super.onPause();
		// Playback is paused and the service is stopped on every pause; onResume starts or resumes
		// it again.
		if (musicBound && musicService != null) {
			musicService.pausePlayback();
			musicService.stopSelf();
		}
	}

	private void unbindMusic() {
		if (musicBound) {
			// Clearing the flag right after unbinding makes a second call do nothing.
			unbindService(musicConnection);
			musicBound = false;
		}
	}

}
