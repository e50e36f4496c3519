/*
 * Runs the full-screen start menu, with start, help and more-games buttons, music and sound
 * checkboxes, an exit dialog on Back, an optional banner ad, and a bound MusicService whose
 * playback follows pause and resume. Behaviour is driven by baseParams and moreParams, read as
 * string maps. more_show decides by locale whether the more-games option appears, more_url or
 * cn_more_url supplies its link, and ad_delay with banner_ad_switch gate the banner. The
 * checkboxes are set from SettingsStore on each resume.
 */
package com.game.sevenbubbleshoot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.game.sevenbubbleshoot.util.AdBanner;
import com.game.sevenbubbleshoot.util.SettingsStore;
import com.google.ads.AdView;

import java.util.Locale;

public class StartPageActivity extends BaseActivity {
	
	private CheckBox musicCheckBox;
	private CheckBox soundCheckBox;
	private ImageButton startButton;
	private ImageButton helpButton;
	private ImageButton moreGamesButton;
	
	StartPageMenu menu;
	SettingsStore settings;
	
	private AdView adView;
	
	MusicService musicService;
    private ServiceConnection connection = new StartPageConnection(this);
    boolean musicBound = false;
	
    private void bindMusicService(){
    	bindService(new Intent(StartPageActivity.this, MusicService.class), connection,
    			Context.BIND_AUTO_CREATE);
    	musicBound = true;
    }
    private void unbindMusicService(){
    	if(musicBound){
    		unbindService(connection);
	    	musicBound = false;
    	}
    }
    
    @Override
	public void onBackPressed(){
		boolean showMoreButton = false;
		String moreShowStr = (String) moreParams.get("more_show");
		String moreUrl = (String) moreParams.get("more_url");
		// Locale.CHINA matches only zh_CN. There more_show must contain "CN", elsewhere "EN",
		// checked after upper-casing, so "cn,en" enables the option everywhere and a null value
		// disables it.
		if(Locale.CHINA.equals(Locale.getDefault())) {
			if(moreShowStr!=null && moreShowStr.trim().toUpperCase().indexOf("CN")>=0) {
				// show more games button
				showMoreButton = true;
			}
		} else {
			if(moreShowStr!=null && moreShowStr.trim().toUpperCase().indexOf("EN")>=0) {
				// show more games button
				showMoreButton = true;
			}
		}
		// The three-button dialog hands more_url to its neutral listener even in zh_CN, unlike the
		// start-page button, which uses cn_more_url there.
		if(showMoreButton){
			new AlertDialog.Builder(this)
			.setTitle(R.string.app_name)
			.setIcon(R.drawable.logo)
			.setMessage("Are you sure to exit this game?")
			.setPositiveButton("Quit", new QuitDialogListener(this))
			.setNeutralButton("More Games", new MoreGamesDialogListener(this, moreUrl))
			.setNegativeButton("Cancel", new CancelDialogListener(this))
			.show();
		} else {
			new AlertDialog.Builder(this)
			.setTitle(R.string.app_name)
			.setIcon(R.drawable.logo)
			.setMessage("Are you sure to exit this game?")
			.setPositiveButton("Quit", new QuitListener(this))
			.setNegativeButton("Cancel", new CancelListener(this))
			.show();
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		menu = new StartPageMenu(this);
		setContentView(R.layout.startpage);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Nothing in this class writes installtimestamp, unlike SceneSelectActivity; when it is
		// missing (-1), the check below leaves the banner off.
		long installTime = prefs.getLong("installtimestamp", -1L);
		String adDelay = (String)baseParams.get("ad_delay");
		String moreUrl = (String) moreParams.get("more_url");
		// The button's URL starts as more_url. In zh_CN it takes cn_more_url instead, with no
		// fallback when that key is absent.
		String moreGamesUrl = moreUrl;
		if(Locale.CHINA.equals(Locale.getDefault())){
			moreGamesUrl = (String) moreParams.get("cn_more_url");
		}
		String moreShowStr = (String) moreParams.get("more_show");
		boolean showMoreButton = false;
		if(Locale.CHINA.equals(Locale.getDefault())){
			if(moreShowStr!=null && moreShowStr.trim().toUpperCase().indexOf("CN")>=0) {
				// show more games button
				showMoreButton = true;
			}
		} else {
			if(moreShowStr!=null && moreShowStr.trim().toUpperCase().indexOf("EN")>=0) {
				// show more games button
				showMoreButton = true;
			}
		}
		// The delay defaults to one day. ad_delay is in seconds, so "120" gives 120,000 ms; a null
		// or non-numeric value keeps the default.
		long diff = 24*60*60*1000L;
		try{
			diff = Long.parseLong(adDelay)*1000;
		}catch(NumberFormatException e){
			
		}
		long now = System.currentTimeMillis();
		if(installTime>0){
			// The banner needs a stored timestamp older than the delay, such as one 25 hours old
			// against the default. Even then, a banner_ad_switch of off, 0 or false keeps it off.
			if((now-installTime)>diff){
				String switchValue = (String)baseParams.get("banner_ad_switch");
				if(switchValue!=null){
					switchValue = switchValue.trim();
				}
				boolean bannerIsOn = true;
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
		}
		settings = new SettingsStore(this);
		// Makes the hardware volume keys adjust the music stream while this screen is shown.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		startButton = (ImageButton) findViewById(R.id.startpage_start_button);
		startButton.setOnClickListener(new StartButtonListener(this));
		helpButton = (ImageButton) findViewById(R.id.startpage_help_button);
		helpButton.setOnClickListener(new HelpButtonListener(this));
		musicCheckBox = (CheckBox) findViewById(R.id.startpage_checkbox_music);
		musicCheckBox.setOnCheckedChangeListener(new MusicCheckListener(this));
		soundCheckBox = (CheckBox) findViewById(R.id.startpage_checkbox_sound);
		soundCheckBox.setOnCheckedChangeListener(new SoundCheckListener(this));
		moreGamesButton = (ImageButton) findViewById(R.id.startpage_more_game_button);
		// The listener gets the locale-chosen URL, which is null in zh_CN when cn_more_url is
		// absent. GONE hides the button and frees its layout space.
		moreGamesButton.setOnClickListener(new MoreGamesListener(this, moreGamesUrl));
		if(!showMoreButton) {
			moreGamesButton.setVisibility(ImageButton.GONE);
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
		// musicBound is already true while the bind is pending, and musicService may still be null
		// then, hence both checks.
		if(musicBound && musicService != null) {
			musicService.pausePlayback();
			musicService.stopSelf();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a.b(this);
		// setChecked notifies the attached change listeners when the state differs, so syncing
		// from settings can reach MusicCheckListener and SoundCheckListener. Both settings default
		// to true.
		musicCheckBox.setChecked(settings.getBoolean("BackgroundMusicState", true));
		soundCheckBox.setChecked(settings.getBoolean("GameSoundState", true));
		// With a live binding, playback resumes; otherwise startService asks the system to create
		// or restart MusicService.
		if(settings.getBoolean("BackgroundMusicState", true)){
			if(musicBound && musicService != null) {
					musicService.resumePlayback();
			} else {
					Intent music = new Intent();
					music.setClass(this, MusicService.class);
					startService(music);
				}
		}
	}

}
