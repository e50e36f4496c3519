/*
 * Drives MusicService and the home-screen widget under Robolectric. The music test goes through
 * three stages in order: a service started before any media info is set up, a started service that
 * must loop and survive player errors, and a bound service that follows the title screen's pause
 * and resume. The widget test clicks the rendered widget view and checks which activity it starts.
 */
package com.game.sevenbubbleshoot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MusicAndWidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void musicLoopsPausesAndResumesWithTheScreens() {
		// No media-info provider is installed yet, so pause and resume on this service must not
		// throw, and destroying it must leave player null.
		ServiceController<MusicService> silent = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
		silent.get().pausePlayback();
		silent.get().resumePlayback();
		assertNull(silent.destroy().get().player);

		Music.bind();
		ServiceController<MusicService> started = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
		MediaPlayer player = started.get().player;
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		// An error callback must be logged once under the MusicService tag and leave the same
		// player in place, without replacing it.
		shadowOf(player).invokeErrorListener(1, 2);
		assertSame(player, started.get().player);
		assertEquals(1, ShadowLog.getLogsForTag("MusicService").size());

		MusicService bound = Music.bind();
		ActivityController<StartPageActivity> screen = Robolectric.buildActivity(StartPageActivity.class).setup();
		bound.player.start();
		// Pausing the screen must pause the bound player and make the service stop itself;
		// resuming the screen starts playback again.
		screen.pause();
		assertFalse(bound.player.isPlaying());
		assertTrue(shadowOf(bound).isStoppedBySelf());
		screen.resume();
		assertTrue(bound.player.isPlaying());
		screen.pause().stop().destroy();
		started.destroy();
		assertNull(started.get().player);
	}

	@Test
	public void tappingTheWidgetOpensTheTitleScreen() {
		// Renders a widget from R.layout.widget so its click handler can be triggered on the real
		// view.
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget.class, R.layout.widget);
		shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.widget_view).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(StartPageActivity.class.getName(), opened.getComponent().getClassName());
	}
}
