/*
 * Test helpers shared by the Robolectric tests: bind builds a real MusicService and registers its
 * binder, so any bindService to that component connects to it, and config writes a string into the
 * online_config preferences that the screens read their remote parameters from.
 */
package com.game.sevenbubbleshoot;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Test helper: a real MusicService that the screens' bindService connects to. */
public class Music {
	public static MusicService bind() {
		// Gives every media source a 1000 ms duration with no preparation delay, so the shadow
		// MediaPlayer can prepare and play without real files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), service.onBind(null));
		return service;
	}

	public static void config(String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("online_config", 0).edit().putString(key, value).commit();
	}
}
