/*
 * Hosts an auto-scrolling bubble game view and ties the activity lifecycle to that view's engine.
 * The view comes either from the layout or, when the intent carries a "levels" byte array, is
 * built from those bytes. Sound, game mode and auto-scroll are static flags read through the
 * static getters, while fullscreen belongs to each instance. The options menu offers a pair of
 * items for each flag: onPrepareOptionsMenu shows one item of each pair from the current value,
 * and onOptionsItemSelected sets the flag. On pause, the engine level is written to a preference
 * key that depends on whether custom levels are loaded.
 */
package com.game.sevenbubbleshoot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.game.sevenbubbleshoot.auto.AutoScrollGameView;
import com.game.sevenbubbleshoot.auto.GameEngine;

public class GameArcadeActivity extends Activity {

	/**
	 * Static, so the value outlives any single activity instance; it is exposed through
	 * isSoundOn().
	 */
	private static boolean soundOn;

	/**
	 * Set to 1 by menu item 1 and to 0 by menu item 2; onPrepareOptionsMenu shows item 1 only
	 * while this is 0.
	 */
	private static int gameMode;

	private static boolean autoScroll;

	private boolean fullscreen = true;

	/**
	 * True once a level byte array has been loaded; it picks the preference key onPause writes and
	 * stops onNewIntent from loading levels a second time.
	 */
	private boolean customLevels = false;

	boolean paused = false;

	ProgressDialog progressDialog = null;

	ActivityHelper dialogHelper = null;

	boolean active = true;

	Handler handler = new ArcadeHandler(this);

	static {
		// Defaults are sound off, mode 0 and auto-scroll on.
		soundOn = false;
		gameMode = 0;
		autoScroll = true;
	}

	AutoScrollGameView gameView;

	private GameEngine engine;

	public static boolean isSoundOn() {
		return soundOn;
	}

	public static int getGameMode() {
		return gameMode;
	}

	public static boolean isAutoScroll() {
		return autoScroll;
	}

	/**
	 * Either adds FLAG_FULLSCREEN and clears FLAG_FORCE_NOT_FULLSCREEN, or does the reverse, so
	 * this method never leaves both set. requestLayout makes the view re-measure for the new
	 * window size. gameView must already be assigned.
	 */
	private void applyFullscreen() {
		if (fullscreen) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		gameView.requestLayout();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Intent i = getIntent();
		// The custom path is taken only when the extras contain a "levels" key.
		boolean custom = i != null && i.getExtras() != null
				&& i.getExtras().containsKey("levels");
		if (custom) {
			SharedPreferences settings = getSharedPreferences("frozenbubble", MODE_PRIVATE);
			int level = settings.getInt("levelCustom", 0);
			// -2 marks a missing extra. For example, a saved value of 4 with no extra gives level
			// 4, while an extra of 7 gives level 7.
			int startingLevel = i.getIntExtra("startingLevel", -2);
			if (startingLevel != -2) {
				level = startingLevel;

			}
			customLevels = true;
			gameView = new AutoScrollGameView(this,
					i.getExtras().getByteArray("levels"), level);
			setContentView(gameView);
		} else {
			customLevels = false;
			setContentView(R.layout.gameview);
			gameView = (AutoScrollGameView) findViewById(R.id.gameview);
		}

		// Both branches have assigned gameView by this point, so the engine always comes from
		// whichever view is current.
		engine = gameView.getEngine();
		if (savedInstanceState != null) {
			try {
				// Any failure while restoring is swallowed, and the engine keeps the state the
				// view gave it.
				engine.restoreState(savedInstanceState);
			} catch (Exception e) {
			}
		}
		gameView.requestFocus();

		applyFullscreen();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 1 to 9 form four toggle pairs plus quit; onPrepareOptionsMenu hides one item of
		// each pair.
		menu.add(0, 1, 0, R.string.menu_endless);
		menu.add(0, 2, 0, R.string.menu_arcade);
		menu.add(0, 3, 0, R.string.menu_fullscreen_off);
		menu.add(0, 4, 0, R.string.menu_fullscreen_on);
		menu.add(0, 5, 0, R.string.menu_scroll_snap);
		menu.add(0, 6, 0, R.string.menu_scroll_auto);
		menu.add(0, 7, 0, R.string.menu_sound_off);
		menu.add(0, 8, 0, R.string.menu_sound_on);
		menu.add(0, 9, 0, R.string.menu_quit);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gameView != null){
			// The view is cleaned up before both references are dropped, so nothing touches the
			// engine after destroy.
			gameView.cleanUp();
		}

		gameView = null;

		engine = null;
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		// A level intent is acted on only while custom levels are not yet loaded, so once the
		// activity is in custom mode later ones are ignored.
		if (newIntent != null
				&& "org.jfedor.frozenbubble.GAME".equals(newIntent.getAction()) && !customLevels
				&& newIntent.hasExtra("levels")) {
			customLevels = true;
			SharedPreferences settings = getSharedPreferences("frozenbubble", MODE_PRIVATE);
			int level = settings.getInt("levelCustom", 0);
			int startingLevel = newIntent.getIntExtra("startingLevel", -2);
			if (startingLevel != -2) {
				level = startingLevel;
			}
			// The old view is released before it is replaced. The new engine starts a fresh game
			// instead of restoring saved state.
			gameView.cleanUp();
			gameView = new AutoScrollGameView(this,
					newIntent.getExtras().getByteArray("levels"), level);
			setContentView(gameView);

			engine = gameView.getEngine();
			engine.startNewGame();
			gameView.requestFocus();

			applyFullscreen();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		case 1:
		case 2:
			gameMode = menuitem.getItemId() == 1 ? 1 : 0;
			return true;
		case 3:
		case 4:
			// Item 3 sets fullscreen on and item 4 sets it off. Item 3 is visible only while
			// fullscreen is off, so each choice makes the other item appear next time.
			fullscreen = menuitem.getItemId() == 3;
			applyFullscreen();
			return true;
		case 5:
		case 6:
			// Item 5 turns auto-scroll on and item 6 turns it off; the sound pair below follows
			// the same pattern with items 7 and 8.
			autoScroll = menuitem.getItemId() == 5;
			return true;
		case 7:
		case 8:
			soundOn = menuitem.getItemId() == 7;
			return true;
		case 9:
			finish();
			return true;
		}
		// Ids outside 1 to 9 fall through to the default handling.
		return super.onOptionsItemSelected(menuitem);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The engine is paused before its level is read and stored.
		gameView.getEngine().pause();

		// Custom levels save to "levelCustom", which onCreate and onNewIntent read back; the
		// built-in levels save to "level-auto".
		if (this.getIntent() != null && customLevels) {
			SharedPreferences settings = getSharedPreferences("frozenbubble", MODE_PRIVATE);
			SharedPreferences.Editor e = settings.edit();
			e.putInt("levelCustom", engine.getLevel());
			// commit writes synchronously, so the level is stored before the activity can be
			// killed.
			e.commit();
		} else {
			SharedPreferences settings = getSharedPreferences("frozenbubble", MODE_PRIVATE);
			SharedPreferences.Editor e = settings.edit();
			e.putInt("level-auto", engine.getLevel());
			e.commit();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		menu.findItem(5).setVisible(!isAutoScroll());
		menu.findItem(6).setVisible(isAutoScroll());

		menu.findItem(1).setVisible(getGameMode() == 0);
		menu.findItem(2).setVisible(getGameMode() != 0);

		menu.findItem(3).setVisible(!fullscreen);
		menu.findItem(4).setVisible(fullscreen);

		menu.findItem(7).setVisible(!isSoundOn());
		menu.findItem(8).setVisible(isSoundOn());
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameView.getEngine().resume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with restoreState in onCreate, which only runs when the bundle is non-null.
		engine.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


}
