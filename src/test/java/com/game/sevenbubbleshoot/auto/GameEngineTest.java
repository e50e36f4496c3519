/*
 * Tests GameEngine's rules by stepping frames on the test thread. level builds an engine with its
 * mode hooks fixed; shoot sets the colour, fires with a touch release and steps until the bubble
 * lands. The field engine keeps the last engine built for tearDown, so a test that builds a second
 * engine cleans up the first itself.
 */
package com.game.sevenbubbleshoot.auto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.game.sevenbubbleshoot.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private GameEngine engine;

	@After
	public void tearDown() {
		engine.cleanUp();
	}

	/** The level mode's rules: no scrolling, sound on, and a won or lost level stays over. */
	private GameEngine level(String rows) {
		// Empty onWin and onLose leave state at STATE_OVER once a level ends, which the tests
		// assert.
		return engine = new GameEngine(app, new SurfaceView(app).getHolder(), rows.getBytes(), 0) {
			@Override
			protected boolean autoScroll() {
				return false;
			}

			@Override
			protected boolean soundOn() {
				return true;
			}

			@Override
			protected void onWin() {
			}

			@Override
			protected void onLose() {
			}
		};
	}

	/**
	 * x and y are the release point the shot aims at; the loop has no cap, so a bubble that never
	 * landed would hang the test.
	 */
	private void shoot(int colour, float x, float y) {
		engine.current = colour;
		engine.doTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		while (engine.flying) {
			engine.step();
		}
	}

	/**
	 * Counts cells of colour 0 or more, which leaves out empty cells of -1.
	 */
	private int bubbles() {
		int count = 0;
		for (int[] row : engine.field) {
			for (int cell : row) {
				count += cell >= 0 ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void threeOfAColourPopAndTwoDoNot() {
		// The shot aimed up from (128, 100) lands at row 1, cell 3; one 0 and one 1 make no group
		// of three, so 3 bubbles remain.
		level("---01---");
		shoot(0, 128, 100);
		assertEquals(0, engine.field[1][3]);
		assertEquals(3, bubbles());
		engine.cleanUp();

		// Two 0s plus the shot make three, which pop and empty the field, ending the level with
		// the group and applause sounds.
		level("---00---");
		shoot(0, 128, 100);
		assertEquals(0, bubbles());
		assertEquals(GameEngine.STATE_OVER, engine.state);
		assertTrue(shadowOf(engine.soundPool).wasResourcePlayed(R.raw.destroy_group));
		assertTrue(shadowOf(engine.soundPool).wasResourcePlayed(R.raw.applause));
	}

	@Test
	public void bubblesNoLongerJoinedToTheCeilingFall() {
		// The shot joins the two 0s and pops them, the 2 below them falls, and only the 1 in the
		// corner stays, so play goes on.
		level("1---00--\n----2--");
		shoot(0, 128, 100);
		assertEquals(1, bubbles());
		assertEquals(1, engine.field[0][0]);
		assertEquals(GameEngine.STATE_RUNNING, engine.state);
	}

	@Test
	public void keysAimLeftAndTheShotBouncesOffTheWall() {
		// Twenty left presses aim left; up fires and returns true even with a null event; after
		// the horizontal speed flips at the wall, flyX is at least D / 2 and the rebound sound has
		// played.
		level("0-------");
		engine.current = 1;
		for (int i = 0; i < 20; i++) {
			engine.doKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}
		assertTrue(engine.doKeyDown(KeyEvent.KEYCODE_DPAD_UP, null));
		assertTrue(engine.flyDX < 0);
		while (engine.flying && engine.flyDX < 0) {
			engine.step();
		}
		assertTrue(engine.flyDX > 0);
		assertTrue(engine.flyX >= GameEngine.D / 2);
		assertTrue(shadowOf(engine.soundPool).wasResourcePlayed(R.raw.rebound));
	}

	@Test
	public void theCeilingComesDownEveryEighthShotAndABubbleOnTheBottomLoses() {
		// Every shot has its own colour, so no group forms; drops is 0 before each of the first
		// eight shots and 1 after the eighth.
		StringBuilder chain = new StringBuilder();
		for (int r = 0; r < 12; r++) {
			chain.append(r % 2 == 0 ? "0-------\n" : "0------\n");
		}
		level(chain.toString());
		for (int shot = 1; shot <= 8; shot++) {
			assertEquals(0, engine.drops);
			shoot(shot, 128, 100);
		}
		assertEquals(1, engine.drops);
		assertEquals(GameEngine.STATE_RUNNING, engine.state);
		// A count of 15 makes the next shot the sixteenth, the next multiple of eight, so drops
		// reaches 2 and the level ends lost.
		engine.shootCount = 15;
		shoot(9, 128, 100);
		assertEquals(2, engine.drops);
		assertEquals(GameEngine.STATE_OVER, engine.state);
		assertTrue(shadowOf(engine.soundPool).wasResourcePlayed(R.raw.lose));
	}

	@Test
	public void savedStateRestoresFieldColoursLevelAndCount() {
		// The second engine is moved to level 1 first, so restoreState has to bring back level 0,
		// the count of 1, row 1 and both colours.
		level("01234567\n1234567\n\n7654321");
		shoot(2, 60, 100);
		Bundle saved = new Bundle();
		engine.saveState(saved);
		GameEngine first = engine;
		level("01234567\n1234567\n\n7654321").selectLevel(1);
		engine.restoreState(saved);
		assertEquals(0, engine.getLevel());
		assertEquals(1, engine.getShootCount());
		assertArrayEquals(first.field[1], engine.field[1]);
		assertEquals(first.next, engine.next);
		assertEquals(first.current, engine.current);
		first.cleanUp();
		// Checks that the restored engine draws on a 256 × 420 bitmap without throwing.
		engine.draw(new Canvas(Bitmap.createBitmap(256, 420, Bitmap.Config.ARGB_8888)));
	}
}
