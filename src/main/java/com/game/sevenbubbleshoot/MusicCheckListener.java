/*
 * Serves the title screen's music toggle and, through MusicToggleListener, the pause dialog.
 * setMusic saves the choice, then acts on whatever service the caller has bound.
 */
package com.game.sevenbubbleshoot;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.game.sevenbubbleshoot.util.SettingsStore;

/**
 * The title screen's music toggle: stores the choice, and pauses or resumes the music.
 */
class MusicCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final StartPageActivity activity;

	MusicCheckListener(StartPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		setMusic(activity, activity.musicService, isChecked);
	}

	/**
	 * Stores BackgroundMusicState and pauses or resumes the bound service; with none bound,
	 * turning the music on starts the service.
	 */
	static void setMusic(Context context, MusicService musicService, boolean on) {
		// The choice is saved before anything else, so it holds even with no service bound;
		// switching off while unbound does nothing beyond saving it.
		new SettingsStore(context).putBoolean("BackgroundMusicState", on);
		if (musicService == null) {
			if (on) {
				context.startService(new Intent(context, MusicService.class));
			}
		} else if (on) {
			musicService.resumePlayback();
		} else {
			musicService.pausePlayback();
		}
	}
}
