/*
 * Shows a scrollable grid of 300 level cells, unlocking cells up to the last played level stored
 * in default shared preferences, and drives background music through MusicService. onCreate
 * decodes the bubble and panel bitmaps into static fields and loads level data from the level.txt
 * asset. It then records a first-run timestamp, parses three remote parameter strings, may attach
 * a banner ad, and binds the music service. onResume rebuilds the grid and the background every
 * time, so progress saved on another screen shows on return. onPause and onResume pause or resume
 * the bound service, and onDestroy unbinds it.
 */
package com.game.sevenbubbleshoot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.game.sevenbubbleshoot.util.AdBanner;
import com.game.sevenbubbleshoot.util.SettingsStore;
import com.game.sevenbubbleshoot.ui.LevelSelector;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class LevelSelectorActivity extends Activity {
	LevelData levelData;
	Context context;
	/**
	 * Static, so the decoded bitmaps outlive this activity instance; for that reason onCreate
	 * recycles any earlier copy before decoding a new one.
	 */
	public static Bitmap bubbleBitmap;
	public static Bitmap bubbleRed;
	public static Bitmap bubbleBlue;
	public static Bitmap bubbleGreen;
	public static Bitmap bubbleYellow;
	public static Bitmap bubblePurple ;
	public static Bitmap bubbleOrange ;
	public static Bitmap bubbleTeal ;
	public static Bitmap bubbleGray ;
	public static Bitmap panelBitmap;
	private AdView adView;
	
	/**
	 * Set true as soon as bindService is called. It lets unbindService run at most once per bind
	 * and gates the service calls in onPause.
	 */
	boolean musicBound = false;
	private ServiceConnection musicConnection = new LevelSelectorConnection(this);
	private void bindMusicService() {
		Intent bindingIntent = new Intent(this, MusicService.class);
		bindService(bindingIntent, musicConnection, Context.BIND_AUTO_CREATE);
		musicBound = true;
	}
	private void unbindMusicService() {
		if (musicBound) {
			unbindService(musicConnection);
			musicBound = false;
		}
	}
	
	/**
	 * This class never assigns it; onPause and onResume check it for null before every use.
	 */
	MusicService musicService;
	SharedPreferences prefs;
	
	private SettingsStore prefStore ;
	
	/**
	 * Key/value maps built by parseParams in onCreate; baseParams supplies the ad switch and the
	 * ad delay.
	 */
	protected Map splashParams;
	protected Map moreParams;
	protected Map baseParams;
	
	
	/**
	 * Collects every {key=value} group into a map with trimmed keys and values. Each pass finds
	 * the next '{' and its closing '}', splits at the first '=', then drops everything through
	 * that '}'. Example: "{a=1} {b = x=y}" gives a→"1" and b→"x=y". Groups without '=', or with
	 * '=' first, are skipped. A repeated key keeps its last value, and null or blank input gives
	 * an empty map.
	 */
	public Map parseParams(String p){
		Map m = new HashMap();
		if(p == null || "".equals(p.trim())) return  m;
		p = p.trim();
		int leftIndex = p.indexOf('{');
		int rightIndex = -1;
		String keyValue = "";
		while(leftIndex >= 0){
			rightIndex = p.indexOf('}', leftIndex);
			// No closing brace after the '{' stops parsing and returns the entries collected so far.
			if(rightIndex <= 0) return m;
			keyValue = p.substring(leftIndex + 1, rightIndex);
			if(keyValue != null && keyValue.indexOf("=") > 0){
				int centerIndex = keyValue.indexOf("=");
				String key = keyValue.substring(0, centerIndex).trim();
				String value = keyValue.substring(centerIndex + 1).trim();
				m.put(key, value);
			}
			p = p.substring(rightIndex + 1);
			leftIndex = p.indexOf('{');
		}
		
		
		
		return m;
	}
	public void refreshLevels()
	{
		// The stored level is 1-based, so subtracting one gives the highest playable zero-based
		// index. For example, lastPlayLevel 5 unlocks indices 0 to 4, and a missing preference
		// unlocks only index 0.
		int nCurLevel = prefs.getInt("lastPlayLevel", 1) - 1;
		// Whole thing is wrapped in a scrollview.
		ScrollView scrollView = (ScrollView) findViewById(R.id.theScrollView);
		scrollView.removeAllViews();
		// it's just a vertical LinearLayout of LevelSelectors.
		LinearLayout theMost = new LinearLayout(context);
		// 75 rows of 4 cells cover indices 0 to 299.
		for (int i = 0; i < 75; i++)
		{
			LinearLayout row = new LinearLayout(context);
			for (int j = 0; j < 4; j++)
			{
				LevelSelector levSel = new LevelSelector(context);
				if(i * 4 + j > 299) {
					levSel.setLevel(i * 4 + j, -1);
				}else if(i * 4 + j > nCurLevel) {
					levSel.setLevel(i * 4 + j, -2);
				}else {
					levSel.setLevel(i * 4 + j, levelData.getStars(i * 4 + j));
					levSel.setOnClickListener(new LevelClickListener(this, i * 4 + j));
				}
				LinearLayout.LayoutParams params
						= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				// Equal weights split the row width evenly among the four cells.
				params.weight = 1;
				row.addView(levSel, params);
			}
			LinearLayout.LayoutParams params
					= new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					(int) (100 * getResources().getDisplayMetrics().density));
			params.weight = 1;
			theMost.setOrientation(LinearLayout.VERTICAL);
			// Inserting at index i keeps the rows in level order from top to bottom.
			theMost.addView(row, i, params);
		}
		scrollView.addView(theMost);
		// Posted, so the runnable runs on the UI thread after this method returns and the new rows
		// are attached.
		scrollView.post(new ScrollToLevelRunnable(this, scrollView, nCurLevel));

	}
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);   
			   
	          context = this;
	          BitmapFactory.Options options = new BitmapFactory.Options();
			  options.inDither = true;
			  
			  // Each bitmap left by an earlier instance is recycled before it is replaced, so its
			  // pixel memory is released before a new copy is decoded.
			  if(bubbleRed != null && !bubbleRed.isRecycled()){
				 bubbleRed.recycle();
				 bubbleRed = null;
			  }
			  bubbleRed = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_red, options);
			  if(bubbleBlue != null && !bubbleBlue.isRecycled()){
					 bubbleBlue.recycle();
					 bubbleBlue = null;
					  }
			  bubbleBlue = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_blue, options);
			  if(bubbleGreen != null && !bubbleGreen.isRecycled()){
					 bubbleGreen.recycle();
					 bubbleGreen = null;
					  }
			  bubbleGreen = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_green,options);
			  if(bubbleYellow != null && !bubbleYellow.isRecycled()){
					 bubbleYellow.recycle();
					 bubbleYellow = null;
					  }
			  bubbleYellow = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_yellow, options);
			  if(bubblePurple != null && !bubblePurple.isRecycled()){
					 bubblePurple.recycle();
					 bubblePurple = null;
					  }
			  bubblePurple = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_purple, options);
			  if(bubbleOrange != null && !bubbleOrange.isRecycled()){
					 bubbleOrange.recycle();
					 bubbleOrange = null;
					  }
			  bubbleOrange = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_orange, options);
			  if(bubbleTeal != null && !bubbleTeal.isRecycled()){
					 bubbleTeal.recycle();
					 bubbleTeal = null;
					  }
			  bubbleTeal = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_teal, options);
			  if(bubbleGray != null && !bubbleGray.isRecycled()){
					 bubbleGray.recycle();
					 bubbleGray = null;
					  }
			  bubbleGray = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_gray, options);
			  
				if(bubbleBitmap != null && !bubbleBitmap.isRecycled()){
					 bubbleBitmap.recycle();
					 bubbleBitmap = null;
				}
				bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble, options);
				
				if(panelBitmap != null && !panelBitmap.isRecycled()){
				 panelBitmap.recycle();
				 panelBitmap = null;
				}
				panelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.panel, options);

				
	          prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	          int nCurLevel = prefs.getInt("lastPlayLevel", 1) - 1;
	          
			// make sure a levelData is created and ready to roll
			if (levelData == null)
			{
				try
				{
					// The buffer is sized from available() and filled by one read before LevelData
					// gets it; any IOException is rethrown unchecked, which ends the activity.
					InputStream in = getAssets().open("level.txt");
					byte[] buffer = new byte[in.available()];
					in.read(buffer);
					in.close();
					levelData = new LevelData(buffer, 0);
				}
				catch (IOException e)
				{
					throw new RuntimeException(e);
				}
			}
	          // The layout must be set before the findViewById calls below and in refreshLevels.
	          setContentView(R.layout.levelselector);
	          prefStore = new SettingsStore(this);
	          // On first run the current time is stored as the install time; later runs read it
	          // back, and the ad delay below counts from it.
	          long timeStamp = prefs.getLong("installtimestamp", -1);
	          if(timeStamp < 0 ){
	        	  SharedPreferences.Editor edit = prefs.edit();
	        	  timeStamp = System.currentTimeMillis();
	        	  edit.putLong("installtimestamp", timeStamp);
	        	  edit.commit();
	          };
	          com.umeng.a.a.b(false);
	          com.umeng.a.a.a(60000L);
	          com.umeng.a.a.c(this);
	          com.umeng.a.a.a(false);
	          
	          com.umeng.b.b.a(false);
	          com.umeng.b.b.a(this, 24*60*60*1000l);
	          com.umeng.a.a.f(this);

	          
	          
	          String spalashParam = com.umeng.a.a.a(this, "spalash_params");
	          splashParams = parseParams(spalashParam);
	          
	          String moreParam = com.umeng.a.a.a(this, "more_params");
	          moreParams = parseParams(moreParam);
	          
	          String baseParam = com.umeng.a.a.a(this, "base_params");
	          baseParams = parseParams(baseParam);
	          
	          // Ads stay on unless banner_ad_switch is "off", "0" or "false" in any letter case,
	          // and a missing key leaves them on. For example, "OFF" disables them, while "yes" or
	          // null enables them.
	          String adSwitchStr = (String)baseParams.get("banner_ad_switch");
	          boolean adSwitchOn = false;
	          adSwitchStr = adSwitchStr != null ? adSwitchStr.trim() : null;
	          adSwitchOn = "off".equalsIgnoreCase(adSwitchStr) || "0".equalsIgnoreCase(adSwitchStr) 
	        		  || "false".equalsIgnoreCase(adSwitchStr) ;
	          
	          adSwitchOn = !adSwitchOn;
          
	          String delayStr = (String)baseParams.get("ad_delay");
	          // The default delay is one day in milliseconds. ad_delay is given in seconds, e.g.
	          // "3600" becomes 3,600,000 ms. A missing or non-numeric value makes parseLong throw
	          // NumberFormatException, which keeps the default.
	          long delayValue = 86400000 ;//86400秒 
	          long curTime = System.currentTimeMillis();
	          try {
				delayValue = Long.parseLong(delayStr) * 1000 ;
			} catch (NumberFormatException e) {	}
	          
	          // The banner is created only once more than the delay has passed since the recorded
	          // install time, and only with the switch on.
	          if(curTime - timeStamp > delayValue){
	        	  if(adSwitchOn)
	        		  adView = AdBanner.createBanner(this, (LinearLayout) findViewById(R.id.theAppLayout));
	          }        
			// BIND_AUTO_CREATE creates the service if needed. The connection arrives
			// asynchronously, so onResume may still find musicService null and call startService
			// instead.
			bindMusicService();
			
	}
	  @Override
	protected void onDestroy() {
		super.onDestroy();
		// adView stays null when no banner was created.
		if(adView != null)adView.destroy();
		unbindMusicService();
	}
	@Override
	protected void onPause() {
		com.umeng.a.a.a(this);
		super.onPause();
		// stopSelf ends the started state, but the binding keeps the service alive until onDestroy
		// unbinds. pausePlayback first saves the position that resumePlayback returns to.
		if(musicBound ){
			if(musicService != null){
				musicService.pausePlayback();
				musicService.stopSelf();
			}
		}
	}
	  @Override
	public void onResume() {
		super.onResume();
		com.umeng.a.a.b(this);
		// With music enabled, a bound service resumes from its saved position; otherwise
		// startService is used, whose onStartCommand starts the player.
		boolean isPlayMusic = prefStore.getBoolean("BackgroundMusicState", true);
		if(isPlayMusic){
			if(musicBound && musicService != null){
				musicService.resumePlayback();
			}else{
				Intent intent = new Intent();
				intent.setClass(this, MusicService.class);
				startService(intent);
			}
		}
	      // The grid is rebuilt on every resume so it reflects levels unlocked while this screen
	      // was hidden.
	      refreshLevels();
	     
	      SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// The preference stores a drawable resource id, defaulting to desert1 on first run. An
			// id matching none of the four leaves the layout's own background.
			int scene = sharedPrefs.getInt("scene", -1);
			if(scene == -1)
			{
				SharedPreferences.Editor edit = sharedPrefs.edit();
				scene = R.drawable.desert1;
				edit.putInt("scene", scene);
				edit.commit();
			}
			if(scene == R.drawable.desert1){
			   findViewById(R.id.levelSelectorLayout).setBackgroundResource(R.drawable.background1);
			}else if(scene == R.drawable.forest1){
			   findViewById(R.id.levelSelectorLayout).setBackgroundResource(R.drawable.background2);
			}else if(scene == R.drawable.huanghuang1){
			   findViewById(R.id.levelSelectorLayout).setBackgroundResource(R.drawable.background3);			
			}else if(scene == R.drawable.snow){
			   findViewById(R.id.levelSelectorLayout).setBackgroundResource(R.drawable.background4);			
			}
	      
	}

}
