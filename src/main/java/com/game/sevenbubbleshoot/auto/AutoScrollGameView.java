/*
 * Wraps a GameEngine in a SurfaceView: either constructor builds the engine and starts its thread
 * at once, and key, touch and trackball input go straight to it. Surface callbacks tell it when it
 * may draw and at what size. The thread stops only through cleanUp or setRunning(false), so the
 * owner must call cleanUp when the view goes away.
 */
package com.game.sevenbubbleshoot.auto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The arcade's view: holds a GameEngine, hands it the player's input and drives it from the
 * surface's callbacks.
 */
public class AutoScrollGameView extends SurfaceView implements SurfaceHolder.Callback {
	private final GameEngine engine;

	/** From layout gameview: resumes the level saved under level-auto. */
	public AutoScrollGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// level-auto comes from the frozenbubble preferences; when the key is absent it is 0, the
		// first level.
		engine = new GameEngine(context, getHolder(), null,
				context.getSharedPreferences("frozenbubble", Context.MODE_PRIVATE).getInt("level-auto", 0));
		start();
	}

	/** Plays the given levels, from the given level on. */
	public AutoScrollGameView(Context context, byte[] levels, int level) {
		super(context);
		engine = new GameEngine(context, getHolder(), levels, level);
		start();
	}

	private void start() {
		// The callback is registered before the surface exists, so surfaceCreated reaches the
		// engine.
		getHolder().addCallback(this);
		// Focus is needed for key events to reach onKeyDown and onKeyUp.
		setFocusable(true);
		setFocusableInTouchMode(true);
		// running must be set before start, or run() returns at once.
		engine.setRunning(true);
		engine.start();
	}

	public GameEngine getEngine() {
		return engine;
	}

	public void cleanUp() {
		engine.cleanUp();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		return engine.doKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return engine.doKeyUp(keyCode, msg);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return engine.doTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return engine.doTrackballEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Called again on every size change, refitting the field.
		engine.setSurfaceSize(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		engine.setSurfaceOK(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		engine.setSurfaceOK(false);
	}
}
