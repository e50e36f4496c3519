/*
 * Covers the pages and broadcast receivers that run outside the game board: the more-games web
 * page, the game-over screen's three buttons, the unlock counter and the connectivity-driven
 * push-ad start. Remote parameters are seeded through Music.config, and each broadcast is followed
 * by idling the main looper so receivers have run before anything is asserted.
 */
package com.game.sevenbubbleshoot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.sevenbubbleshoot.util.PushAdManager;
import com.game.sevenbubbleshoot.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PagesAndReceiversTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void moreGamesLoadsItsPageAndHandsMarketLinksOn() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Remote parameters use the {key=value} form; the page appends id, ch and l query
		// parameters to more_url.
		Music.config("more_params", "{more_url=http://games.example/list}");
		ActivityController<MoreGames> controller = Robolectric.buildActivity(MoreGames.class).setup();
		MoreGames page = controller.get();
		// The WebView is found as the second child of the progress bar's parent.
		WebView web = (WebView) ((ViewGroup) page.progressBar.getParent()).getChildAt(1);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://games.example/list?id=com.game.sevenbubbleshoot&ch=default&l="));
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://games.example/list");
		assertEquals(View.GONE, page.progressBar.getVisibility());
		// Plain http links load inside the same WebView and report the load as handled, while a
		// market link starts an activity carrying that URI.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://games.example/next"));
		assertEquals("http://games.example/next", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=other");
		assertEquals("market://details?id=other", shadowOf(page).getNextStartedActivity().getDataString());
		controller.pause().stop().destroy();
	}

	/**
	 * Opens GameOver with an optional CurrentLevel, clicks one button, checks that the screen
	 * finishes, and returns the intent it started. The controller is torn down each time, so every
	 * call starts fresh.
	 */
	private Intent pressed(int button, Integer level) {
		Intent intent = new Intent(app, GameOver.class);
		if (level != null) {
			intent.putExtra("CurrentLevel", level.intValue());
		}
		ActivityController<GameOver> controller = Robolectric.buildActivity(GameOver.class, intent).setup();
		controller.get().findViewById(button).performClick();
		assertTrue(controller.get().isFinishing());
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		controller.pause().stop().destroy();
		return next;
	}

	@Test
	public void gameOverScreenReplaysGoesOnOrBackToTheMenu() {
		assertEquals(4, pressed(R.id.resumeImage, 4).getIntExtra("CurrentLevel", 0));
		// With no CurrentLevel extra, replay falls back to level 1.
		assertEquals(1, pressed(R.id.resumeImage, null).getIntExtra("CurrentLevel", 0));
		assertEquals(5, pressed(R.id.nextImage, 4).getIntExtra("CurrentLevel", 0));
		// Next is capped: at level 300 it stays at 300 instead of going to 301.
		assertEquals(300, pressed(R.id.nextImage, 300).getIntExtra("CurrentLevel", 0));
		assertEquals(LevelSelectorActivity.class.getName(), pressed(R.id.menuImage, 4).getComponent().getClassName());
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
		// Broadcasts are delivered on the main looper, so idling it runs the receiver before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unlockingCountsUsesThenAsksForPushAds() {
		// Each of the first five unlocks raises UsedTimes by one; the sixth leaves it at 5 and
		// logs one push_ad request instead.
		for (int i = 1; i <= 5; i++) {
			broadcast(Intent.ACTION_USER_PRESENT);
			assertEquals(i, new SettingsStore(app).getInt("UsedTimes", 0));
		}
		assertTrue(ShadowLog.getLogsForTag("push_ad").isEmpty());
		broadcast(Intent.ACTION_USER_PRESENT);
		assertEquals(5, new SettingsStore(app).getInt("UsedTimes", 0));
		assertEquals(1, ShadowLog.getLogsForTag("push_ad").size());
	}

	@Test
	public void goingOnlineStartsPushAdsAfterTheDelayUnlessSwitchedOff() {
		// The flag is static and would carry over from earlier tests, so it is cleared first.
		PushAdManager.stop(app);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertFalse(PushAdManager.isRunning());
		// Even with no delay, push_ad_switch=0 keeps push ads off.
		Music.config("base_params", "{ad_delay=0}{push_ad_switch=0}");
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertFalse(PushAdManager.isRunning());
		// With a 3600 s delay and an install time no earlier than this run, it is still too early
		// to start.
		Music.config("base_params", "{ad_delay=3600}");
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertFalse(PushAdManager.isRunning());
		// Setting the install time 7200 s back passes the 3600 s delay, so the next connectivity
		// event starts push ads and logs one request, and each later event logs another.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putLong("installtimestamp", System.currentTimeMillis() - 7200 * 1000L).commit();
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertTrue(PushAdManager.isRunning());
		assertEquals(1, ShadowLog.getLogsForTag("push_ad").size());
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertTrue(PushAdManager.isRunning());
		assertEquals(2, ShadowLog.getLogsForTag("push_ad").size());
	}
}
