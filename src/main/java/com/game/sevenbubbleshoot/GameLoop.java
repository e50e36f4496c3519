/*
 * Adapts GameEngine to the level screen: the field never scrolls, sound follows GameSoundState
 * read before each sound, and bubble bitmaps come from the game activity. A result goes to
 * GameView's uiHandler as 1 or 0 instead of restarting, so the engine stays in STATE_OVER until
 * the view starts a level.
 */
package com.game.sevenbubbleshoot;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.game.sevenbubbleshoot.auto.GameEngine;

/**
 * The level mode's game thread: the engine's rules on one level, with no scrolling; a win or a
 * loss is handed to the GameView, and sound follows GameSoundState.
 */
class GameLoop extends GameEngine {
	private final GameView gameView;

	GameLoop(GameView gameView, SurfaceHolder holder, byte[] customLevels, int startingLevel) {
		super(gameView.context, holder, customLevels, startingLevel);
		this.gameView = gameView;
	}

	public int getLevelIndex() {
		return getLevel();
	}

	@Override
	protected boolean autoScroll() {
		return false;
	}

	@Override
	protected boolean soundOn() {
		return gameView.settings.getBoolean("GameSoundState", true);
	}

	@Override
	protected void onWin() {
		gameView.uiHandler.sendEmptyMessage(1);
	}

	@Override
	protected void onLose() {
		gameView.uiHandler.sendEmptyMessage(0);
	}

	@Override
	protected Bitmap[] bubbles() {
		return gameView.gameActivity.bubbleBitmaps;
	}
}
