/*
 * Handles MediaPlayer errors for MusicService by logging both error codes and the service.
 * Returning true marks the error as handled, so no completion callback follows.
 */
package com.game.sevenbubbleshoot;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Logs a player error and keeps the player.
 */
class MusicErrorListener implements MediaPlayer.OnErrorListener {
	private final MusicService service;

	MusicErrorListener(MusicService service) {
		this.service = service;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("MusicService", "music player error " + what + "/" + extra + " in " + service);
		return true;
	}
}
