/*
 * Shows a full-screen picker of four scene buttons, marks the stored scene with a check view, and
 * ties background music to the activity's lifecycle through a bound MusicService. On creation it
 * records a first-run timestamp and parses a remote parameter string into params. It adds a banner
 * ad only once the configured delay since that timestamp has passed and banner_ad_switch is not
 * off, 0 or false. onPause pauses and stops the bound service, onResume resumes or restarts it,
 * and onDestroy releases the banner and the binding.
 */
package com.game.sevenbubbleshoot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.game.sevenbubbleshoot.util.AdBanner;
import com.game.sevenbubbleshoot.util.SettingsStore;
import com.google.ads.AdView;

import java.util.HashMap;
import java.util.Map;

public class SceneSelectActivity extends Activity {
	private SettingsStore settings;
	Context context;
	SharedPreferences prefs;

	private Handler handler=new Handler();
	
	MusicService musicService;
	/**
	 * musicService stays null until something assigns it, so every use below checks it as well as
	 * musicBound.
	 */
	private ServiceConnection connection = new SceneSelectConnection(this);
	boolean musicBound = false;
	
	private void bindMusicService(){
		bindService(new Intent(SceneSelectActivity.this, MusicService.class), connection,
				Context.BIND_AUTO_CREATE);
		// The flag is set when the bind is requested, not when the connection arrives, so
		// unbindMusicService can undo it exactly once.
		musicBound = true;
	}
	private void unbindMusicService(){
		if(musicBound){
			unbindService(connection);
			musicBound=false;
		}
	}
	
	private AdView adView;
	
	protected Map params;
	
	// Parses entries of the form {key=value} into a map
	public Map parseParams(String paramsStr){
		// Example: "{ad_delay=60} {banner_ad_switch=off}" yields ad_delay→"60" and
		// banner_ad_switch→"off"; a null or blank string yields an empty map.
		Map map = new HashMap();
		if(paramsStr==null || "".equals(paramsStr.trim())){
			return map;
		}
		paramsStr = paramsStr.trim();
		for(;;){
			// Each pass takes the first '{' and the first '}' after it. The loop ends
			// as soon as either is missing, so a trailing "{a=1" is dropped.
			int start = paramsStr.indexOf('{'); 
			if(start<0){
				break;
			}
			int end = paramsStr.indexOf('}', start);
			if(end<=0){
				break;
			}
			String item = paramsStr.substring(start+1, end);
			if(item!=null){
				// Items with no '=' or an empty key are skipped. The split is at the first '=', so
				// {a=b=c} maps a to "b=c", and a later duplicate key overwrites an earlier one.
				if(item.indexOf("=")>0){
					int pos = item.indexOf("=");
					String key = item.substring(0, pos).trim();
					String value = item.substring(pos+1).trim();
					map.put(key, value);
				}
			}
			paramsStr = paramsStr.substring(end+1);
		}
		return map;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sceneselect);
		settings = new SettingsStore(this);
		SceneSelectClickListener listener = new SceneSelectClickListener(this);
		((ImageButton)findViewById(R.id.huanghuang1)).setOnClickListener(listener);
		((ImageButton)findViewById(R.id.desert1)).setOnClickListener(listener);
		((ImageButton)findViewById(R.id.snow)).setOnClickListener(listener);
		((ImageButton)findViewById(R.id.forest1)).setOnClickListener(listener);
		
		context = this;
		
		// 获取程序存储的参数
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// -1 marks the first run: the current time is stored once, and later runs reuse it as the
		// start of the ad delay.
		long installTime = prefs.getLong("installtimestamp", -1L);
		if(installTime<0) {
			SharedPreferences.Editor editor = prefs.edit();
			installTime = System.currentTimeMillis();
			editor.putLong("installtimestamp", installTime);
			editor.commit();
		}
		com.umeng.a.a.b(false);
		com.umeng.a.a.a(60*1000L);
		com.umeng.a.a.c(this);
		com.umeng.a.a.a(false);
		com.umeng.b.b.a(false);
		com.umeng.b.b.a(this, 86400000L);
		com.umeng.a.a.f(this);
		
		// 获取参数
		String paramsStr = com.umeng.a.a.a(this, "base_params");
		params = parseParams(paramsStr);
		 
		String adDelay = (String)params.get("ad_delay");
		long now = System.currentTimeMillis();
		// The default delay is one day in milliseconds. ad_delay is read in seconds, so "3600"
		// gives 3,600,000 ms; a missing or non-numeric value keeps the default, because
		// Long.parseLong throws NumberFormatException in both cases.
		long diff = 24*60*60*1000L;
		try{
			diff = Long.parseLong(adDelay)*1000;
		}catch(NumberFormatException e){
			
		}
		if((now-installTime)>diff){
			String switchValue = (String)params.get("banner_ad_switch");
			if(switchValue!=null){
				switchValue = switchValue.trim();
			}
			boolean bannerIsOn = true;
			// Any other value, including an absent key, leaves the banner on; case is ignored, so
			// "OFF" also disables it.
			if("off".equalsIgnoreCase(switchValue)) {
				bannerIsOn = false;
			} else if("0".equalsIgnoreCase(switchValue)) {
				bannerIsOn = false;
			} else if("false".equalsIgnoreCase(switchValue)) {
				bannerIsOn = false;
			}
			if(bannerIsOn) {
				adView = AdBanner.createBanner(this, (LinearLayout) findViewById(R.id.startpage_ad_banner));
			}
		}
        bindMusicService();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adView!=null){
			adView.destroy();
		}
		unbindMusicService();
	}
	
	@Override
	protected void onPause() {
		com.umeng.a.a.a(this);  
		super.onPause();
		if(musicBound && musicService != null) {
			musicService.pausePlayback();
			musicService.stopSelf();
        }
	}
	@Override
	public void onResume() {
		super.onResume();  
		com.umeng.a.a.b(this);
		// The music setting defaults to on. With a live binding, playback is resumed; otherwise
		// startService asks the system to create or restart MusicService.
		if(settings.getBoolean("BackgroundMusicState", true)){
   		 	if(musicBound && musicService != null) {
   		 		musicService.resumePlayback();
				} else {
					Intent music = new Intent();
					music.setClass(this, MusicService.class);
					startService(music);
   		 	}
		}
		// The scene is stored as a drawable resource id, not an index. When none is saved, desert1
		// is written and used, and only the check view matching the stored id is made visible.
		int current = prefs.getInt("scene", -1);
		if(current == -1){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("scene", R.drawable.desert1);
			editor.commit();
			current = R.drawable.desert1;
		}
		if(current == R.drawable.desert1) {
			findViewById(R.id.check_desert1).setVisibility(View.VISIBLE);
		} else if(current == R.drawable.forest1) {
			findViewById(R.id.check_forest1).setVisibility(View.VISIBLE);
		} else if(current == R.drawable.huanghuang1) {
			findViewById(R.id.check_huanghuang1).setVisibility(View.VISIBLE);
		} else if(current == R.drawable.snow) {
			findViewById(R.id.check_snow).setVisibility(View.VISIBLE);
		}								
	}
	
}
