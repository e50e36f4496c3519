/*
 * Exercises the splash ad screen HomeAdActivity and its image loader under Robolectric. Before
 * each test a small PNG is cached at the external-storage path the splash reads, and each test
 * sets the spalash_params remote string before starting the screen. The tests check when the
 * screen shows or closes, its timed close, the exit and ok tap areas, expiry, and AdLoader
 * replacing the cached image.
 */
package com.game.sevenbubbleshoot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The cached ad image lives on external storage under game7, named after the package.
	 */
	private final File image = new File(Environment.getExternalStorageDirectory(), "game7/com.game.sevenbubbleshoot.ad.jpg");
	private ActivityController<HomeAdActivity> controller;

	@Before
	public void cacheAnImage() throws Exception {
		image.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(image);
		// Writes a 32 x 48 PNG, so the splash has an image to load.
		Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private HomeAdActivity splash(String params) {
		// The config key is spelled spalash_params, exactly as the screen reads it.
		Music.config("spalash_params", params);
		controller = Robolectric.buildActivity(HomeAdActivity.class).setup();
		return controller.get();
	}

	private static SplashView view(HomeAdActivity activity) {
		return (SplashView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void tap(HomeAdActivity activity, float x, float y) {
		SplashView view = view(activity);
		// Taps are given in a 320 x 480 design space and scaled to the view; a 640 x 960 view
		// turns (293, 24) into (586, 48).
		float sx = view.getWidth() / 320f, sy = view.getHeight() / 480f;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * sx, y * sy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * sx, y * sy, 0));
	}

	@Test
	public void theTitleScreenOpensTheSplashWhichShowsForItsDuration() {
		Music.bind();
		// With spalash_show=en, the title screen starts HomeAdActivity.
		Music.config("spalash_params", "{spalash_show=en}");
		ActivityController<StartPageActivity> title = Robolectric.buildActivity(StartPageActivity.class).setup();
		assertEquals(HomeAdActivity.class.getName(), shadowOf(title.get()).getNextStartedActivity().getComponent().getClassName());
		title.pause().stop().destroy();

		// The version value is stored in the preferences, and duration=3 closes the splash after 3
		// s: it is still open at 2.9 s and finishing by 3.1 s.
		HomeAdActivity activity = splash("{spalash_show=en}{version=11}{duration=3}");
		assertNotNull(view(activity).adImage);
		assertEquals(11, PreferenceManager.getDefaultSharedPreferences(app).getInt("version", 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();

		// Without spalash_show, the screen finishes at once and loads no image.
		assertTrue(splash("{version=11}").isFinishing());
		assertNull(view(controller.get()).adImage);
		controller.pause().stop().destroy();
		// A string with text before the first brace and a new version keeps the splash open.
		assertFalse(splash("x}{version=12}").isFinishing());
	}

	@Test
	public void exitAndOkRectsCloseOrOpenTheAd() {
		// The default exit area covers (293, 24): tapping it closes the splash without opening
		// anything.
		tap(splash("{version=12}{url=http://ad.example/}"), 293, 24);
		assertTrue(controller.get().isFinishing());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		controller.pause().stop().destroy();

		// ok_button_position sets the lower half as the ok area, so tapping (20, 300) closes the
		// splash and opens the ad url.
		tap(splash("{version=13}{url=http://ad.example/}{ok_button_position=0,240,320,480}"), 20, 300);
		assertTrue(controller.get().isFinishing());
		assertEquals("http://ad.example/", shadowOf(controller.get()).getNextStartedActivity().getDataString());
		controller.pause().stop().destroy();

		// A non-number in exit_button_position leaves the default exit area in use: a tap at the
		// centre does nothing, while (300, 10) still closes the screen.
		tap(splash("{version=14}{exit_button_position=1,2,x,4}"), 160, 240);
		assertFalse(controller.get().isFinishing());
		tap(controller.get(), 300, 10);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void anExpiredAdCloses() {
		// expire_date uses the yyMMdd format; a date of yesterday closes the splash at once.
		String yesterday = new SimpleDateFormat("yyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
		assertTrue(splash("{version=15}{expire_date=" + yesterday + "}").isFinishing());
	}

	@Test
	public void theLoaderDownloadsTheNextImageAndKeepsTheOldOnFailure() throws Exception {
		byte[] next = { 1, 2, 3, 4 };
		// A local HTTP server on a free port serves only /ad.png, so any other path fails.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ad.png", exchange -> {
			exchange.sendResponseHeaders(200, next.length);
			exchange.getResponseBody().write(next);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			HomeAdActivity activity = splash("{image_url=" + url + "/missing.png}");
			byte[] old = Files.readAllBytes(image.toPath());
			// The loader runs directly on the test thread; a failed download must leave the cached
			// file unchanged, and a good one replaces it with the four served bytes.
			new AdLoader(activity).run();
			assertArrayEquals(old, Files.readAllBytes(image.toPath()));
			activity.imageUrl = url + "/ad.png";
			new AdLoader(activity).run();
			assertArrayEquals(next, Files.readAllBytes(image.toPath()));
		} finally {
			server.stop(0);
		}
	}
}
