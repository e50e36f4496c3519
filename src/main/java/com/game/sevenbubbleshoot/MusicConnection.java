/*
 * Bridges bind callbacks to a screen's musicService field: on connect it unwraps the MusicBinder,
 * and on disconnect it clears the field. Subclasses use the no-argument constructor and override
 * setService.
 */
package com.game.sevenbubbleshoot;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Sets the level grid's musicService while the service is bound. The other screens'
 * connections extend it and set their own field.
 */
class MusicConnection implements ServiceConnection {
	private LevelSelectActivity activity;

	MusicConnection(LevelSelectActivity activity) {
		this.activity = activity;
	}

	MusicConnection() {
	}

	void setService(MusicService service) {
		activity.musicService = service;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast requires the bound service to return a MusicBinder.
		setService(((MusicBinder) binder).getService());
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		setService(null);
	}
}
