package com.game.sevenbubbleshoot;

import android.app.Dialog;

class QuitListener2 extends LevelMenuListener {
	QuitListener2(GameView gameView, Dialog dialog) {
		super(gameView, dialog);
	}
}
