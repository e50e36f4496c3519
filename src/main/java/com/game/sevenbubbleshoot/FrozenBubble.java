/*
 * Game activity that starts the level from the CurrentLevel extra in a GameView, drives its
 * GameLoop through the lifecycle, and keeps a bound MusicService in step with pause and resume. On
 * creation it parses the same three parameter strings as BaseActivity to choose the more-games
 * url, the more button's visibility and the banner transparency. Each resume may add a banner
 * AdView as a separate window, which the next pause removes. Bubble bitmaps are decoded in
 * onCreate and recycled in onDestroy, and saved state passes through the GameLoop.
 */
package com.game.sevenbubbleshoot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.game.sevenbubbleshoot.util.SettingsStore;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FrozenBubble extends Activity {
	GameView gameView;
	private GameLoop gameLoop;
	Bitmap[] bubbleBitmaps;
	private SettingsStore preferenceStore;
	private boolean fullscreen = true;
	private AdView adView;
	private ImageButton moreButton;
	private ImageButton exitButton;
	/**
	 * Window alpha for the banner from banner_ad_alpha; 1.0 when missing or unparsable, and a
	 * negative value stops onResume from adding the banner.
	 */
	private float bannerAlpha = 1.0f;
	
	MusicService musicService;
	/**
	 * Records that a bind was requested, so unbindMusicService only unbinds after
	 * bindMusicService.
	 */
	boolean serviceBound = false;
	private ServiceConnection serviceConnection = new MusicServiceConnection(this);

	/**
	 * Static, so every instance and other classes read the same values through the synchronized
	 * getters below.
	 */
	private static boolean gameOver = false;
	private static boolean paused = false;
	private static int level = 0;

	protected Map spalashParams;
	protected Map moreParams;
	protected Map baseParams;
	public boolean debug = false;

	public static synchronized int getLevel() {
		return level;
	}
	public static synchronized boolean isGameOver() {
		return gameOver;
	}

	public static synchronized boolean isPaused() {
		return FrozenBubble.paused;
	}

	/**
	 * Sets one of the full-screen and force-not-full-screen flags and clears the other as a pair,
	 * then asks gameView to lay out again for the new window size.
	 */
	private void applyWindowFlags() {
		if (fullscreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		gameView.requestLayout();
	}
	
	/**
	 * Adds the banner as its own window at bottom center instead of into the layout, non-focusable
	 * and not touch-modal so touches outside it still reach the game. Displays 440 pixels tall or
	 * less get alpha 0, so the banner is added but invisible; taller ones use bannerAlpha.
	 */
	private void showBannerAd(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
	    params.width = WindowManager.LayoutParams.WRAP_CONTENT; 
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
	    if(dm.heightPixels>440) {
	    	Log.d("ads_log", "dm.heightPixels > 440 ");
	    	params.alpha = bannerAlpha;
	    }
	    else {
	    	Log.d("ads_log", "dm.heightPixels <= 440 ");
	    	params.alpha = 0;
	    }
	    params.gravity = Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL;
		
	    WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	    wm.addView(adView, params);
	    adView.loadAd(new AdRequest());
	}

	private void bindMusicService() {
		Intent musicIntent = new Intent(this, MusicService.class);
		bindService(musicIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		serviceBound = true;
	}

	private void unbindMusicService() {
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}
	
    // Parses a string of "{key=value}" groups into a map.
    public Map parseParams(String paramsString) {
    	// Same parser as BaseActivity: pairs come from text between each '{' and the next '}',
    	// split at the first '=' and trimmed.
    	Map result = new HashMap();
    	if(paramsString == null || "".equals(paramsString.trim())) return result;
    	String params = paramsString.trim();
    	while(true) {
    		int begin = params.indexOf('{');
    		if(begin<0)break;
    		int end = params.indexOf('}', begin);
    		if(end<=0)break;
    		String param = params.substring(begin+1,end);
    		if(param != null && param.indexOf("=")>0){
    			int split = param.indexOf("=");
    			String key = param.substring(0, split);
    			String value = param.substring(split+1);
    			result.put(key.trim(), value.trim());
    		}
    		params = params.substring(end+1);
    	}
    	return result;
    }

	public void showMessage(String m) {
		// Posts a ToastRunnable to the UI thread, so callers on any thread can use it.
		runOnUiThread(new ToastRunnable(this, m));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.game);

		com.umeng.a.a.b(true);
        com.umeng.a.a.a(60000L);
        com.umeng.a.a.c(this);
		
        com.umeng.a.a.a(false);

        com.umeng.b.b.a(false);
        com.umeng.b.b.a(this, 86400000L);
        
        com.umeng.a.a.f(this);
        
        spalashParams = parseParams(com.umeng.a.a.a(this, "spalash_params"));
        moreParams = parseParams(com.umeng.a.a.a(this, "more_params"));
        baseParams = parseParams(com.umeng.a.a.a(this, "base_params"));
        
    	// The zh_CN locale uses cn_more_url, every other locale more_url; either is null when its
    	// key is absent.
    	String neturl  = (String)moreParams.get("more_url");
    	String url = null;
    	if (Locale.CHINA.equals(Locale.getDefault())) { 
        	url = (String)moreParams.get("cn_more_url");
    	}else{
    		url = neturl;
    	}
		String value = (String)moreParams.get("more_show");
        String alphaString = (String)baseParams.get("banner_ad_alpha"); 
        
        try {
        	// A missing key leaves alphaString null, so trim throws and the catch sets 1.0, just
        	// as for a non-numeric value.
        	bannerAlpha = Float.parseFloat(alphaString.trim());
        } catch(Exception e) {
        	bannerAlpha = 1.0f;
        }
		
		preferenceStore = new SettingsStore(this);
		
		Intent intent = getIntent();
		// Level 1 when the launching intent carries no CurrentLevel extra.
		int currentLevel = intent.getIntExtra("CurrentLevel", 1);
		
		gameView = (GameView) findViewById(R.id.game);
		gameView.startLevel(currentLevel);
		gameView.gameActivity = this;

		gameLoop = gameView.getGameThread();

		// Saved state is handed to the loop only after startLevel has set up the level and the
		// loop was fetched from the view.
		if (savedInstanceState != null) {
			gameLoop.restoreState(savedInstanceState);
		}

		gameView.requestFocus();
		// Must follow findViewById, since applyWindowFlags calls requestLayout on gameView.
		applyWindowFlags();
		

		moreButton = (ImageButton)findViewById(R.id.moreBtn);
		MoreButtonListener moreBtnListerer = new MoreButtonListener(this, url);
		moreButton.setOnClickListener(moreBtnListerer);

		// Same locale rule as BaseActivity: the button stays only if more_show contains CN under
		// zh_CN or EN otherwise; GONE also removes its layout space.
		boolean ifShow = false;
    	if (Locale.CHINA.equals(Locale.getDefault())) { 
    		if(value != null && value.trim().toUpperCase().indexOf("CN") >=0 ) {
    			ifShow = true;	
    		}
    	}  else {
    		if(value != null && value.trim().toUpperCase().indexOf("EN")>=0) {
    			ifShow = true;
    		}
    	} 
    	if(!ifShow) {
    		moreButton.setVisibility(View.GONE);
    	}

		
		SettingsStore pref = new SettingsStore(this);

			pref.getInt("UsedTimes", 0);
	

		exitButton = (ImageButton)findViewById(R.id.exitBtn);
		ExitButtonListener exitBtnListerer = new ExitButtonListener(this);
		exitButton.setOnClickListener(exitBtnListerer);
	

		// Undone by unbindMusicService in onDestroy.
		bindMusicService();

		BitmapFactory.Options defaultOptions = new BitmapFactory.Options();
		// One bitmap per bubble drawable, ten in all, decoded with default options; onDestroy
		// recycles each.
		bubbleBitmaps = new Bitmap[10];
		bubbleBitmaps[0] = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_1, defaultOptions);
		bubbleBitmaps[1] = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_2, defaultOptions);
		bubbleBitmaps[2] = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_3, defaultOptions);
		bubbleBitmaps[3] = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_4, defaultOptions);
		bubbleBitmaps[4] = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_5, defaultOptions);
		bubbleBitmaps[5] = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_6, defaultOptions);
		bubbleBitmaps[6] = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_7, defaultOptions);
		bubbleBitmaps[7] = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_8, defaultOptions);
		bubbleBitmaps[8] = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_9, defaultOptions);
		bubbleBitmaps[9] = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_10, defaultOptions);

	    // Shows the starting level number as a toast.
	    showMessage("" + currentLevel);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.i("frozen-bubble", "FrozenBubble.onDestroy()");
		super.onDestroy();
		if (gameView != null) {
			gameView.releaseGame();
		}
		gameView = null;
		gameLoop = null;

		unbindMusicService();

		// Each bitmap is recycled to release its pixel memory before its reference is dropped;
		// this needs every slot filled by onCreate.
		for (int y = 0; y < bubbleBitmaps.length; y++) {
			bubbleBitmaps[y].recycle();
			bubbleBitmaps[y] = null;
		}
		bubbleBitmaps = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	protected void onPause() {
		Log.i("frozen-bubble", "FrozenBubble.onPause()");
		super.onPause();
		com.umeng.a.a.a(this);
		WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Removes the window added by showBannerAd in onResume, so each add is paired with a
		// removal.
		if(adView != null) {
			wm.removeView(adView);
			adView.destroy();
		}
		gameView.getGameThread().pause();
		// When gameView reports paused after the loop is paused, the activity finishes.
		if (gameView.isPaused()) {
			finish();
		}
		// Playback is paused and the service asked to stop, but only once a service instance is
		// stored in musicService.
		if (serviceBound && musicService != null) {
			musicService.pausePlayback();

			musicService.stopSelf();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("frozen-bubble", "FrozenBubble.onResume()");
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	// -1 when installtimestamp is absent; this method only reads it, so with no timestamp no
    	// banner appears.
    	final long installTime = prefs.getLong("installtimestamp", -1);
    	String adExhibitionDelayValue = (String)baseParams.get("ad_delay");
    	// ad_delay is in seconds, e.g. "7200" gives 7,200,000 ms; a missing or non-numeric value
    	// falls back to one day.
    	long adExhibitionDelay = 24*60*60*1000; 
    	final long currentTime = System.currentTimeMillis();
    	try {
    		adExhibitionDelay = Long.parseLong(adExhibitionDelayValue);
    		
    		adExhibitionDelay*=1000;
    	} catch(NumberFormatException e) {
    		adExhibitionDelay = 24*60*60*1000;
    	}
    	if(installTime>0){
    		if(currentTime-installTime > adExhibitionDelay) {
    			String show = (String)baseParams.get("banner_ad_switch"); 
    			if(show !=null)show = show.trim();
    			boolean ifShow = true;
    			// The banner is on unless banner_ad_switch is off, 0 or false, ignoring case; a
    			// negative bannerAlpha also suppresses it.
    			if("off".equalsIgnoreCase(show)|| "0".equalsIgnoreCase(show)|| "false".equalsIgnoreCase(show)) ifShow = false;
    			
    			if(ifShow && bannerAlpha>=0)	
    				showBannerAd();
			}
    	}

    	com.umeng.a.a.b(this);

		// With debug set the loop is not resumed here.
		if (!debug) {
			gameLoop.resume();
		}

		// Music defaults to on; with a bound, stored service playback resumes, otherwise
		// MusicService is started with an explicit intent.
		boolean musicState = preferenceStore.getBoolean("BackgroundMusicState", true);

		if (musicState) {
			if (serviceBound && musicService != null) {
				musicService.resumePlayback();
			} else {
				Intent i = new Intent();
				i.setClass(this, MusicService.class);
				startService(i);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i("frozen-bubble", "FrozenBubble.onSaveInstanceState()");
		super.onSaveInstanceState(outState);
		// Game state goes into the same bundle that onCreate later passes to restoreState.
		gameLoop.saveState(outState);
	}

	@Override
	protected void onStop() {
		Log.i("frozen-bubble", "FrozenBubble.onStop()");
		super.onStop();
	}
}
