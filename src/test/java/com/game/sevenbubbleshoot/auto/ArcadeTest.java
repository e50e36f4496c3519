/*
 * Robolectric tests of GameArcadeActivity and its auto-scrolling GameEngine: resuming and saving
 * the level from its own layout, playing levels given by intent, the options menu, and the field
 * moving down. After resume the engine moves without being stepped by the test, and a thread named
 * game is counted, so these tests poll with short sleeps. Only the last test builds a bare engine
 * and calls step itself. Levels are saved in the SharedPreferences file frozenbubble: under
 * level-auto for the layout game and levelCustom for levels from an intent.
 */
package com.game.sevenbubbleshoot.auto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.game.sevenbubbleshoot.GameArcadeActivity;
import com.game.sevenbubbleshoot.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ArcadeTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Assigned by each activity test; tearDown skips it when it is null, as in the test that
	 * builds only an engine.
	 */
	private ActivityController<GameArcadeActivity> controller;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * When levels come in an intent, the activity drops the gameview layout for a new
	 * AutoScrollGameView, which is reached as the first child of the content frame.
	 */
	private static GameEngine engineOf(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return ((AutoScrollGameView) content.getChildAt(0)).getEngine();
	}

	/**
	 * The manifest maps this action to GameArcadeActivity, as the intent test checks; levels
	 * carries the level text as bytes and startingLevel is a level index.
	 */
	private static Intent levels(String text, int startingLevel) {
		return new Intent("org.jfedor.frozenbubble.GAME").putExtra("levels", text.getBytes())
				.putExtra("startingLevel", startingLevel);
	}

	@Test
	public void fromItsLayoutItResumesAndSavesTheLevel() throws Exception {
		// Stored before setup, so the engine starts at level 5.
		app.getSharedPreferences("frozenbubble", 0).edit().putInt("level-auto", 5).commit();
		controller = Robolectric.buildActivity(GameArcadeActivity.class).setup();
		AutoScrollGameView view = controller.get().findViewById(R.id.gameview);
		assertEquals(5, view.getEngine().getLevel());
		view.getEngine().selectLevel(7);
		// Pausing writes the engine's level, here 7, back to level-auto.
		controller.pause();
		assertEquals(7, app.getSharedPreferences("frozenbubble", 0).getInt("level-auto", 0));
		controller.resume();
		GameEngine engine = view.getEngine();
		float before = engine.scroll;
		// Polls for up to 300 × 10 ms, or 3 s, for scroll to move after resume.
		for (int i = 0; i < 300 && engine.scroll == before; i++) {
			Thread.sleep(10);
		}
		assertTrue(engine.scroll > before);
		engine.doTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 128, 100, 0));
		assertEquals(1, engine.getShootCount());

		// An intent without levels keeps the same view; the next one carries two levels, split by
		// the blank line, and starts at index 1, replacing the layout.
		controller.newIntent(new Intent("org.jfedor.frozenbubble.GAME"));
		assertSame(view, controller.get().findViewById(R.id.gameview));
		controller.newIntent(levels("00000000\n\n11111111\n2222222", 1));
		assertNull(controller.get().findViewById(R.id.gameview));
		assertEquals(1, engineOf(controller.get()).getLevel());
		// Exactly one game thread is left after the swap, so the first engine's thread has ended
		// by the time newIntent returns.
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> "game".equals(t.getName())).count());
	}

	/**
	 * Builds and prepares a fresh menu each time, because prepare sets titles and visibility from
	 * the current settings; returns the visible item with that title, or fails.
	 */
	private static MenuItem shown(Activity activity, String title) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible() && title.contentEquals(menu.getItem(i).getTitle())) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError(title + " is not shown");
	}

	@Test
	public void itsMenuSwitchesScrollFullscreenAndSoundAndQuits() throws Exception {
		controller = Robolectric.buildActivity(GameArcadeActivity.class).setup();
		GameArcadeActivity activity = controller.get();
		GameEngine engine = activity.<AutoScrollGameView>findViewById(R.id.gameview).getEngine();
		try {
			// Each title names the current setting, and choosing it switches to the other: after
			// Auto scroll, scroll stays still for 200 ms and Snap scroll is offered; after
			// Fullscreen on, the fullscreen flag is clear; after Sound off, sound is on.
			activity.onOptionsItemSelected(shown(activity, "Auto scroll"));
			shown(activity, "Snap scroll");
			float still;
			// Reads scroll while holding the engine's monitor; a delta of 0 then needs the exact
			// same value 200 ms later.
			synchronized (engine) {
				still = engine.scroll;
			}
			Thread.sleep(200);
			assertEquals(still, engine.scroll, 0);
			activity.onOptionsItemSelected(shown(activity, "Fullscreen on"));
			assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
			shown(activity, "Fullscreen off");
			activity.onOptionsItemSelected(shown(activity, "Sound off"));
			assertTrue(GameArcadeActivity.isSoundOn());
			activity.onOptionsItemSelected(shown(activity, "Quit"));
			assertTrue(activity.isFinishing());
		} finally {
			shadowOf(activity).clickMenuItem(5);
			shadowOf(activity).clickMenuItem(8);
		}
	}

	@Test
	public void byIntentItPlaysTheGivenLevelsOneAfterAnother() throws Exception {
		// Two levels: one row of colour 0, then two rows of colour 1. The line below throws if the
		// package manager resolves no activity for the action.
		Intent intent = levels("00000000\n\n11111111\n1111111", 0);
		intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		controller = Robolectric.buildActivity(GameArcadeActivity.class, intent).setup();
		controller.pause().resume();
		GameEngine engine = engineOf(controller.get());
		// After each shot the level moves on, from 0 to 1 and then from the last level back to 0,
		// polled for up to 3 s each.
		for (int level : new int[] { 1, 0 }) {
			engine.doTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 128, 100, 0));
			for (int i = 0; i < 300 && engine.getLevel() != level; i++) {
				Thread.sleep(10);
			}
			assertEquals(level, engine.getLevel());
		}
		controller.pause();
		// The default of -1 makes a missing key fail; pausing stored the level reached, 0.
		assertEquals(0, app.getSharedPreferences("frozenbubble", 0).getInt("levelCustom", -1));
	}

	@Test
	public void theFieldMovesDownAndABubbleOnTheBottomRestartsTheLevel() {
		StringBuilder chain = new StringBuilder();
		// Twelve rows of 8 and 7 cells in turn, each with colour 0 in its first cell, make a chain
		// from the ceiling down the left edge.
		for (int r = 0; r < 12; r++) {
			chain.append(r % 2 == 0 ? "0-------\n" : "0------\n");
		}
		// Built without an activity at level 0; step advances one frame on the test's own thread.
		GameEngine engine = new GameEngine(app, new SurfaceView(app).getHolder(), chain.toString().getBytes(), 0);
		// A colour-3 marker: once it is gone (at most 2000 steps), the level has been reloaded, so
		// the cell is -1 as in the text, scroll is back to 0 and play goes on.
		engine.field[0][5] = 3;
		float before = engine.scroll;
		engine.step();
		assertTrue(engine.scroll > before);
		for (int i = 0; i < 2000 && engine.field[0][5] == 3; i++) {
			engine.step();
		}
		assertEquals(-1, engine.field[0][5]);
		assertEquals(0, engine.scroll, 0);
		assertEquals(GameEngine.STATE_RUNNING, engine.state);
		// No tearDown covers this engine, so it is cleaned up here.
		engine.cleanUp();
	}
}
