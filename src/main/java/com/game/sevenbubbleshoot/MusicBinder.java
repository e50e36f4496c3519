/*
 * Returns the MusicService object itself, so a bound screen calls its methods directly.
 */
package com.game.sevenbubbleshoot;

import android.os.Binder;

/**
 * Hands bound screens their MusicService.
 */
public class MusicBinder extends Binder {
	private final MusicService service;

	MusicBinder(MusicService service) {
		this.service = service;
	}

	public MusicService getService() {
		return service;
	}
}
