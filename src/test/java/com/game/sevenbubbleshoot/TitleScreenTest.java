/*
 * Robolectric tests that drive StartPageActivity, the screen the launcher opens. They cover its
 * start and help buttons, the music and sound boxes, the quit dialog, the more-games button and
 * menu, parseParams, and when the ad banner appears. Each test reaches the activity through
 * launch, which keeps the controller that tearDown pauses, stops and destroys, so a test that
 * launches twice destroys the first activity itself. Any Music.config call comes before launch,
 * because the assertions read the screen straight after setup.
 */
package com.game.sevenbubbleshoot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by launch; tearDown uses it without a null check, so every test has to launch at least
	 * once.
	 */
	private ActivityController<? extends Activity> controller;
	private MusicService music;

	@Before
	public void bindMusic() {
		// Kept so a test can check that the activity holds this very instance.
		music = Music.bind();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		// The default locale is JVM-wide and moreShowFollowsTheLocale changes it, so it is put
		// back to US for the tests that follow.
		Locale.setDefault(Locale.US);
	}

	@SuppressWarnings("unchecked")
	private StartPageActivity launch() throws Exception {
		// The launcher activity is taken from the package's launch intent rather than named, so
		// the test follows the manifest; if that entry is not a StartPageActivity, the cast below
		// throws ClassCastException.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
		return (StartPageActivity) controller.get();
	}

	@Test
	public void launcherStartsTheTitleScreen() throws Exception {
		StartPageActivity activity = launch();
		// isShown needs the button and all its parents to be visible; with no more_params, the
		// more-games button is GONE and nothing else is started.
		assertTrue(activity.findViewById(R.id.startpage_start_button).isShown());
		assertEquals(View.GONE, activity.findViewById(R.id.startpage_more_game_button).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void controlsStartHelpToggleAndQuit() throws Exception {
		StartPageActivity activity = launch();
		assertSame(music, activity.musicService);
		activity.findViewById(R.id.startpage_start_button).performClick();
		assertEquals(SceneSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.startpage_help_button).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		CheckBox musicBox = activity.findViewById(R.id.startpage_checkbox_music);
		// Unchecking first makes the next setChecked(true) a real change, since a CompoundButton
		// calls its listener only when its state changes.
		musicBox.setChecked(false);
		musicBox.setChecked(true);
		assertTrue(music.player.isPlaying());
		musicBox.setChecked(false);
		assertFalse(music.player.isPlaying());
		// The default passed is true, so only a stored false passes, not a missing key; the same
		// holds for GameSoundState below.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("BackgroundMusicState", true));
		((CheckBox) activity.findViewById(R.id.startpage_checkbox_sound)).setChecked(false);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("GameSoundState", true));

		activity.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		// With no more_params, the quit dialog's neutral button, which opens the more-games page
		// in the next test, is hidden.
		assertEquals(View.GONE, quit.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dialog's button handler dismisses it by posting to the main looper, so the looper is
		// idled before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(quit.isShowing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreGamesButtonAndDialogOpenTheirUrl() throws Exception {
		// The default US locale matches en in the list, so the button shows; the button and the
		// quit dialog's neutral button both open more_url with ACTION_VIEW.
		Music.config("more_params", "{more_show=cn,en}{more_url=http://games.example/more}");
		StartPageActivity activity = launch();
		activity.findViewById(R.id.startpage_more_game_button).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://games.example/more", opened.getDataString());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://games.example/more", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void optionsMenuWhenMoreShowMatches() throws Exception {
		Menu hidden = new RoboMenu(app);
		// With no more_params, onCreateOptionsMenu adds nothing; this activity is destroyed here
		// because tearDown only destroys the last one.
		launch().onCreateOptionsMenu(hidden);
		assertEquals(0, hidden.size());
		controller.pause().stop().destroy();

		Music.config("more_params", "{more_show=en}");
		StartPageActivity activity = launch();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(4, menu.size());
		shadowOf(activity).clickMenuItem(R.id.menu_moregames);
		// No more_url is set, and the more-games item opens the store page for the app's own
		// package id.
		assertEquals("market://details?id=com.game.sevenbubbleshoot", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.menu_share);
		// The started intent wraps the share intent in EXTRA_INTENT, as a chooser does.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" market://details?id=com.game.sevenbubbleshoot"));
		shadowOf(activity).clickMenuItem(R.id.menu_feedback);
		// The feedback item shows only as logs under the tag feedback, which
		// com.umeng.fb.b_2.a(Context) writes.
		assertTrue(ShadowLog.getLogsForTag("feedback").size() > 0);
		shadowOf(activity).clickMenuItem(R.id.menu_exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreShowFollowsTheLocale() throws Exception {
		// Traced outcomes: en shows under US but not under CHINA; " Cn " shows under CHINA, so
		// spaces and case are ignored; cn does not show under TAIWAN, which shares zh with CHINA.
		Locale.setDefault(Locale.CHINA);
		Music.config("more_params", "{more_show=en}");
		assertEquals(View.GONE, launch().findViewById(R.id.startpage_more_game_button).getVisibility());
		controller.pause().stop().destroy();
		Music.config("more_params", "{more_show= Cn }");
		assertEquals(View.VISIBLE, launch().findViewById(R.id.startpage_more_game_button).getVisibility());
		controller.pause().stop().destroy();
		Locale.setDefault(Locale.TAIWAN);
		assertEquals(View.GONE, launch().findViewById(R.id.startpage_more_game_button).getVisibility());
	}

	@Test
	public void parseParamsReadsKeyValueGroups() throws Exception {
		// Only two keys come out: a is 2 because a later group overwrites an earlier one, and b is
		// 3. The spaced group, the text between groups, the empty key, the group with no '=' and
		// the unclosed {c=4 add no key of their own.
		Map params = launch().parseParams(" {a = 1}x{=skipped}{none}{a=2}{b=3}{c=4");
		assertEquals(2, params.size());
		assertEquals("2", params.get("a"));
		assertEquals("3", params.get("b"));
		// Blank input gives an empty map, and a stray '}' before the first group is skipped.
		assertTrue(launch().parseParams("  ").isEmpty());
		assertEquals("1", launch().parseParams("x}{a=1}").get("a"));
	}

	/**
	 * Destroys any earlier activity, backdates installtimestamp by installedAgoMs, sets
	 * base_params, and counts the views that the launched screen placed in its banner container;
	 * commit stores the value before launch.
	 */
	private int bannersAfter(long installedAgoMs, String baseParams) throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putLong("installtimestamp", System.currentTimeMillis() - installedAgoMs).commit();
		Music.config("base_params", baseParams);
		return ((LinearLayout) launch().findViewById(R.id.startpage_ad_banner)).getChildCount();
	}

	@Test
	public void bannerAfterTheAdDelayUnlessSwitchedOff() throws Exception {
		long hour = 3600 * 1000L;
		// 3600 shows at 2 h and 36000 does not, which fits a delay counted in seconds (1 h against
		// 10 h).
		assertEquals(1, bannersAfter(2 * hour, "{ad_delay=3600}"));
		assertEquals(0, bannersAfter(2 * hour, "{ad_delay=36000}"));
		// With no ad_delay, nothing shows at 2 h, while an unreadable ad_delay still lets the
		// banner show at 25 h.
		assertEquals(0, bannersAfter(2 * hour, ""));
		assertEquals(1, bannersAfter(25 * hour, "{ad_delay=soon}"));
		// A delay of 0 shows the banner at once, unless banner_ad_switch is " OFF " (spaces and
		// case ignored) or false; on leaves it shown.
		assertEquals(0, bannersAfter(2 * hour, "{ad_delay=0}{banner_ad_switch= OFF }"));
		assertEquals(0, bannersAfter(2 * hour, "{ad_delay=0}{banner_ad_switch=false}"));
		assertEquals(1, bannersAfter(2 * hour, "{ad_delay=0}{banner_ad_switch=on}"));
	}
}
