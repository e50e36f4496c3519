/*
 * Plays FrozenBubble end to end under Robolectric. The @Before step binds a real MusicService and
 * opens level 1, and the tests then touch the game view, open the pause and game-over dialogs and
 * press their buttons. They check the saved results in SettingsStore, the level index in the game
 * loop, the banner window and the state restored after the activity is recreated.
 */
package com.game.sevenbubbleshoot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.google.ads.AdView;

import com.game.sevenbubbleshoot.util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private ActivityController<FrozenBubble> controller;
	private FrozenBubble activity;
	private MusicService music;

	@Before
	public void startLevelOne() {
		// Music is bound before the activity starts, so its bindService call connects to this
		// service.
		music = Music.bind();
		controller = Robolectric.buildActivity(FrozenBubble.class,
				new Intent(RuntimeEnvironment.getApplication(), FrozenBubble.class).putExtra("CurrentLevel", 1)).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	/**
	 * Every touch lands at x = 128, y = 100; a down followed by an up aims and fires one bubble.
	 */
	private void touch(int action) {
		long now = SystemClock.uptimeMillis();
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 128, 100, 0));
	}

	/**
	 * Polls up to 500 times at 10 ms, about 5 s in total, idling the main looper each round,
	 * because the shot plays out in real time before the dialog is posted.
	 */
	private Dialog awaitDialog() throws InterruptedException {
		for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aShotUpWinsLevelOneAndSavesTheResult() throws Exception {
		// The level number is shown as a toast when the level starts.
		assertEquals("1", ShadowToast.getTextOfLatestToast());
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_UP);
		Dialog over = awaitDialog();
		assertTrue(over.isShowing());
		assertEquals(R.drawable.win_popup, shadowOf(((android.widget.ImageView) over.findViewById(R.id.resultImage))
				.getDrawable()).getCreatedFromResId());
		SettingsStore settings = new SettingsStore(activity);
		// Winning level 1 with one shot records 1 as both the best and the last shot count,
		// unlocks level 2 and stores 2 as lastPlayLevel.
		assertEquals(1, settings.getInt("BestShootCount1", 0));
		assertEquals(1, settings.getInt("LastShootCount1", 0));
		assertTrue(settings.getBoolean("UnLockedFlagLevel2", false));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("lastPlayLevel", 0));

		over.findViewById(R.id.nextImage).performClick();
		assertFalse(over.isShowing());
		// The game loop's level index is zero-based, so next after level 1 is index 1.
		assertEquals(1, activity.gameView.getGameThread().getLevelIndex());
	}

	@Test
	public void gameOverDialogRetriesMenusAndGuardsTheNextLevel() {
		GameView view = activity.gameView;
		// 0 is a loss here: no best count is written, so the default 999 comes back.
		view.showGameOverDialog(0);
		assertEquals(999, new SettingsStore(activity).getInt("BestShootCount1", 999));
		Dialog lost = ShadowDialog.getLatestDialog();
		// Next on a lost level shows the cannotentry toast and leaves the dialog open; resume
		// replays index 0.
		lost.findViewById(R.id.nextImage).performClick();
		assertEquals(activity.getString(R.string.cannotentry), ShadowToast.getTextOfLatestToast());
		assertTrue(lost.isShowing());
		lost.findViewById(R.id.resumeImage).performClick();
		assertFalse(lost.isShowing());
		assertEquals(0, view.getGameThread().getLevelIndex());

		// 299 is the last index; next after a win stays at 299.
		view.getGameThread().selectLevel(299);
		view.showGameOverDialog(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.nextImage).performClick();
		assertEquals(299, view.getGameThread().getLevelIndex());
		view.showGameOverDialog(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.menuImage).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseDialogResumesRestartsTogglesAndQuits() {
		music.player.start();
		activity.findViewById(R.id.exitBtn).performClick();
		Dialog paused = ShadowDialog.getLatestDialog();
		// While paused, a touch does not fire, so the shot count stays 0.
		touch(MotionEvent.ACTION_UP);
		assertEquals(0, activity.gameView.getGameThread().getShootCount());
		((CheckBox) paused.findViewById(R.id.musicButton)).setChecked(false);
		assertFalse(music.player.isPlaying());
		((CheckBox) paused.findViewById(R.id.soundButton)).setChecked(false);
		assertFalse(new SettingsStore(activity).getBoolean("GameSoundState", true));
		paused.findViewById(R.id.resumeButton).performClick();
		assertFalse(paused.isShowing());
		// After resume, the same touch fires and the count reaches 1.
		touch(MotionEvent.ACTION_UP);
		assertEquals(1, activity.gameView.getGameThread().getShootCount());

		activity.findViewById(R.id.exitBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.quitButton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theBannerWindowShowsAfterTheAdDelay() {
		// The install time 10 s back passes the 1 s ad_delay, so the new game screen adds an
		// AdView window, and pausing that screen removes it again.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putLong("installtimestamp", System.currentTimeMillis() - 10000).commit();
		Music.config("base_params", "{ad_delay=1}");
		ActivityController<FrozenBubble> withAd = Robolectric.buildActivity(FrozenBubble.class).setup();
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getApplicationContext().getSystemService("window"));
		assertEquals(1, windows.getViews().stream().filter(v -> v instanceof AdView).count());
		withAd.pause();
		assertEquals(0, windows.getViews().stream().filter(v -> v instanceof AdView).count());
		withAd.stop().destroy();
	}

	@Test
	public void aRecreatedGameGoesOnWithTheSameField() {
		// Level 41 and the saved field and next values must come back the same after the activity
		// is recreated from its saved bundle.
		GameLoop loop = activity.gameView.getGameThread();
		loop.selectLevel(41);
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		ActivityController<FrozenBubble> again = Robolectric.buildActivity(FrozenBubble.class, activity.getIntent())
				.setup(saved);
		Bundle restored = new Bundle();
		again.get().gameView.getGameThread().saveState(restored);
		assertEquals(41, again.get().gameView.getGameThread().getLevelIndex());
		assertArrayEquals(saved.getIntArray("field"), restored.getIntArray("field"));
		assertEquals(saved.getInt("next"), restored.getInt("next"));
		again.pause().stop().destroy();
	}
}
