/*
 * Robolectric tests of the scene picker, the row picker LevelSelectorActivity, the grid
 * LevelSelectActivity, LevelAdapter and LevelData parsing. start keeps the controller for
 * tearDown, so a test that opens a second screen destroys the first itself. levelStarted checks
 * that a pick opened FrozenBubble and returns its CurrentLevel extra. Progress comes from the
 * default SharedPreferences: lastPlayLevel for the rows, and UnLockedFlagLevelN for the grid and
 * adapter.
 */
package com.game.sevenbubbleshoot.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.game.sevenbubbleshoot.FrozenBubble;
import com.game.sevenbubbleshoot.LevelData;
import com.game.sevenbubbleshoot.LevelSelectActivity;
import com.game.sevenbubbleshoot.LevelSelectorActivity;
import com.game.sevenbubbleshoot.Music;
import com.game.sevenbubbleshoot.R;
import com.game.sevenbubbleshoot.SceneSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<? extends Activity> controller;

	@Before
	public void bindMusic() {
		Music.bind();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
		controller = started;
		return started.get();
	}

	private static int levelStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FrozenBubble.class.getName(), intent.getComponent().getClassName());
		// Picked levels start at 1, so the default 0 can only mean a missing extra.
		return intent.getIntExtra("CurrentLevel", 0);
	}

	@Test
	public void chosenSceneIsStoredCheckedAndBacksTheLevelSelector() {
		// An install time of 1 ms is far in the past, and ad_delay 0 follows a stray "x}" that the
		// parser skips, so the banner shows.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("installtimestamp", 1).commit();
		Music.config("base_params", "x}{ad_delay=0}");
		SceneSelectActivity scenes = start(SceneSelectActivity.class, null);
		assertEquals(1, ((ViewGroup) scenes.findViewById(R.id.startpage_ad_banner)).getChildCount());
		// With no scene stored, desert1 carries the check mark.
		assertEquals(View.VISIBLE, scenes.findViewById(R.id.check_desert1).getVisibility());
		// Clicking stores forest1's drawable id under scene, moves the check mark and starts the
		// next screen.
		scenes.findViewById(R.id.forest1).performClick();
		assertEquals(R.drawable.forest1, PreferenceManager.getDefaultSharedPreferences(app).getInt("scene", -1));
		assertEquals(View.VISIBLE, scenes.findViewById(R.id.check_forest1).getVisibility());
		assertEquals(View.INVISIBLE, scenes.findViewById(R.id.check_desert1).getVisibility());
		Intent next = shadowOf(scenes).getNextStartedActivity();
		controller.pause().stop().destroy();

		// The intent the scene screen started goes to LevelSelectorActivity, whose layout then has
		// background2 for forest1.
		LevelSelectorActivity levels = start(LevelSelectorActivity.class, next);
		View layout = levels.findViewById(R.id.levelSelectorLayout);
		assertEquals(R.drawable.background2, shadowOf(layout.getBackground()).getCreatedFromResId());
	}

	/**
	 * The scroll view's only child holds rows of four cells, so index 299 is row 74, cell 3.
	 */
	private LevelSelector cell(Activity levels, int index) {
		ViewGroup rows = (ViewGroup) ((ViewGroup) levels.findViewById(R.id.theScrollView)).getChildAt(0);
		return (LevelSelector) ((ViewGroup) rows.getChildAt(index / 4)).getChildAt(index % 4);
	}

	@Test
	public void levelSelectorOpensUnlockedLevelsWithTheirStars() {
		// With lastPlayLevel 3, index 2 opens level 3 and cell 0 has one star; index 3 reports -2
		// stars, starts nothing when clicked, and the view stays scrolled to the top.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("lastPlayLevel", 3).commit();
		LevelSelectorActivity levels = start(LevelSelectorActivity.class, null);
		assertEquals(1, cell(levels, 0).stars);
		cell(levels, 2).performClick();
		assertEquals(3, levelStarted(levels));
		assertEquals(-2, cell(levels, 3).stars);
		cell(levels, 3).performClick();
		assertNull(shadowOf(levels).getNextStartedActivity());
		assertEquals(0, levels.findViewById(R.id.theScrollView).getScrollY());
		controller.pause().stop().destroy();

		// With 300, the last cell has 3 stars, and the view has scrolled down once the main looper
		// is idled.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("lastPlayLevel", 300).commit();
		levels = start(LevelSelectorActivity.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, cell(levels, 299).stars);
		assertTrue(levels.findViewById(R.id.theScrollView).getScrollY() > 0);
	}

	@Test
	public void levelGridOpensUnlockedLevelsAndSaysWhenLocked() {
		Intent intent = new Intent().setClassName(app, LevelSelectActivity.class.getName());
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
		LevelSelectActivity grid = start(LevelSelectActivity.class, intent);
		GridView levels = grid.findViewById(R.id.levels_grid);
		// Position 5 is level 6: a click shows the cannotentry toast and starts nothing until
		// UnLockedFlagLevel6 is stored, and then the same click opens it, so the flag is read at
		// click time.
		levels.performItemClick(null, 0, 0);
		assertEquals(1, levelStarted(grid));
		levels.performItemClick(null, 5, 5);
		assertNull(shadowOf(grid).getNextStartedActivity());
		assertEquals(app.getString(R.string.cannotentry), ShadowToast.getTextOfLatestToast());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("UnLockedFlagLevel6", true).commit();
		levels.performItemClick(null, 5, 5);
		assertEquals(6, levelStarted(grid));
	}

	@Test
	public void adapterShowsLevelOneAndFlaggedLevelsUnlocked() {
		// The flag is stored after setLevels and still counts: level 1 needs no flag, level 2
		// shows its number and "\nlocked", and flagged level 3 shows just its number.
		LevelAdapter adapter = new LevelAdapter(app);
		java.util.ArrayList<Integer> levels = new java.util.ArrayList<Integer>();
		for (int i = 1; i <= 3; i++) {
			levels.add(i);
		}
		adapter.setLevels(levels);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("UnLockedFlagLevel3", true).commit();
		assertEquals("1", ((TextView) adapter.getView(0, null, null)).getText().toString());
		assertEquals("2\nlocked", ((TextView) adapter.getView(1, null, null)).getText().toString());
		assertEquals("3", ((TextView) adapter.getView(2, null, null)).getText().toString());
	}

	@Test
	public void levelDataParsesRowsAndCountsStars() {
		// Blank lines split levels and spaces are ignored; '-' becomes -1, and short rows are
		// padded with -1 to widths of 8 and 7 in turn ("4-" gives seven cells, "89" eight). The
		// starting level 7 comes back as 1, the last index.
		LevelData data = new LevelData(("0 1 2 3 - - - -\n4-\n\n\n01234567\n5670123\n89\n\n").getBytes(), 7);
		assertEquals(2, data.getLevelCount());
		assertEquals(1, data.getCurrentLevel());
		assertArrayEquals(new int[] { 0, 1, 2, 3, -1, -1, -1, -1 }, data.getRows(0)[0]);
		assertArrayEquals(new int[] { 4, -1, -1, -1, -1, -1, -1 }, data.getRows(0)[1]);
		assertEquals(8, data.getRows(1)[2].length);
		// Traced: 5 bubbles give 2 stars and 17 give 3; with starting levels -1 and 0, 4 bubbles
		// give 1 and 7 give 2.
		assertEquals(2, data.getStars(0));
		assertEquals(3, data.getStars(1));
		assertEquals(1, new LevelData("0123\n".getBytes(), -1).getStars(0));
		assertEquals(2, new LevelData("0123456\n".getBytes(), 0).getStars(0));
	}
}
