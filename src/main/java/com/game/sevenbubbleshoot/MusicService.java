/*
 * Plays one looping raw track, reached through a MusicBinder when bound and started through
 * onStartCommand. pausePlayback saves the position that resumePlayback seeks back to. After an
 * error or onDestroy the player is null, and the playback calls do nothing.
 */
package com.game.sevenbubbleshoot;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.widget.Toast;

public class MusicService extends Service implements MediaPlayer.OnErrorListener {
	MediaPlayer player;

	private final IBinder binder = new MusicBinder(this);
	/**
	 * Milliseconds into the track, saved on pause; starts at 0.
	 */
	private int playbackPosition = 0;
	public void pausePlayback(){
		
		if(player != null && player.isPlaying()){
			player.pause();
			playbackPosition = player.getCurrentPosition();			
		}
	}
	
	public void resumePlayback(){
		if(player != null && !player.isPlaying()){
			player.seekTo(playbackPosition);
			player.start();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// MediaPlayer.create returns null when the resource can't be prepared, so every later use
		// checks player first.
		player = MediaPlayer.create(this, R.raw.bird_happy);

		if (player != null)
		{
			player.setOnErrorListener(this);
			player.setLooping(true);
			player.setVolume(100, 100);

			player.setOnErrorListener(new MusicErrorListener(this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (player != null)
			try
			{
				player.stop();
				player.release();
			}
			finally
			{
				player = null;
			}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "music player failed", Toast.LENGTH_SHORT).show();
		if (player != null)
		{
			try
			{
				player.stop();
				player.release();
			}
			finally
			{
				player = null;
			}
		}

		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		if (player != null)
			player.start();
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	

}
