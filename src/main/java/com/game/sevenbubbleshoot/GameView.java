/*
 * A SurfaceView that starts a GameLoop thread when it is constructed and forwards key, touch,
 * trackball and focus-loss events to it. Surface callbacks pass the thread the surface size and
 * whether the surface is usable. startLevel turns a 1-based level number into the loop's 0-based
 * index. Pause and game-over dialogs are inflated on the view's context. Before it shows the
 * game-over dialog, the view records shoot counts and unlocks in SettingsStore and the default
 * SharedPreferences. releaseGame cleans up the thread and drops the context.
 */
package com.game.sevenbubbleshoot;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.game.sevenbubbleshoot.auto.GameEngine;
import com.game.sevenbubbleshoot.util.SettingsStore;

//The View for the game, contains the game thread and the Handler Object
class GameView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * The thread that actually draws the animation
	 */
	GameLoop gameThread;
	/**
	 * Activity that holds the GameView
	 */
	public FrozenBubble gameActivity;

	Object lock = new Object();

	boolean surfaceReady = false;

	/**
	 * Handler used by the view to process events
	 */
	final Handler uiHandler = new GameViewHandler(this);

	/**
	 * Handle to the application context, used to e.g. fetch Drawables.
	 */
	Context context;

	SettingsStore settings;

	boolean paused = false;

	/**
	 * Standard override to get key-press events.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Input handling belongs to the game thread; its return value decides whether the event
		// counts as consumed.
		return gameThread.doKeyDown(keyCode, msg);
	}

	/**
	 * Standard override to get key-press events.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return gameThread.doKeyUp(keyCode, msg);
	}

	/**
	 * Standard override to get focus-change events.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Losing focus pauses the game, but gaining focus does not resume it.
		if (!hasWindowFocus) {
			gameThread.pause();
		}
	}

	/**
	 * Standard override to get touch events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gameThread.doTouchEvent(event);
	}

	/**
	 * Standard override to get trackball events.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return gameThread.doTrackballEvent(event);
	}

	/**
	 * Constructs the GameView
	 */
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		gameThread = new GameLoop(this, holder, null, 0);

		//make the view focusable so it can handle events
		setFocusable(true);
		setFocusableInTouchMode(true);

		//Start the game thread
		gameThread.setRunning(true);
		// The thread starts before any surface exists; surfaceCreated and surfaceDestroyed later
		// switch setSurfaceOK.
		gameThread.start();

		settings = new SettingsStore(context);
		paused = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Called on every surface change, including the first one after creation, so the thread
		// always has the current size.
		gameThread.setSurfaceSize(w, h);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		gameThread.setSurfaceOK(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		gameThread.setSurfaceOK(false);
	}

	public GameLoop getGameThread() {
		return gameThread;
	}

	public void startLevel(int level) {
		// Level numbers are 1-based and the loop's index is 0-based: startLevel(1) selects index 0
		// and then sets the state to running.
		gameThread.selectLevel(level - 1);
		gameThread.setState(GameEngine.STATE_RUNNING);

	}

	public void showPauseDialog(final MusicService musicService){
		// The game is paused before the dialog appears. Because the dialog cannot be cancelled,
		// only its buttons close it.
		gameThread.pause();

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);

		View view = mLayoutInflater.inflate(R.layout.pausedialog, null);

		view.setFocusableInTouchMode(true);
		view.requestFocus();

		Dialog dialog = new Dialog(context, R.style.transparent_activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);

		Button button = (Button) view.findViewById(R.id.resumeButton);
		button.setOnClickListener(new ResumeListener(this, dialog));

		button = (Button) view.findViewById(R.id.restartButton);
		button.setOnClickListener(new RestartListener(this, dialog));

		button = (Button) view.findViewById(R.id.quitButton);
		button.setOnClickListener(new QuitGameListener(this, dialog));

		CheckBox musicBox = (CheckBox) view.findViewById(R.id.musicButton);
		// Both checkboxes default to checked when their key has never been stored.
		musicBox.setChecked(settings.getBoolean("BackgroundMusicState", true));
		musicBox.setOnCheckedChangeListener(new MusicToggleListener(this, musicService));

		CheckBox soundBox = (CheckBox) view.findViewById(R.id.soundButton);
		soundBox.setChecked(settings.getBoolean("GameSoundState", true));
		soundBox.setOnCheckedChangeListener(new SoundToggleListener(this));

		dialog.setCancelable(false);
		dialog.show();

	}

	public void showGameOverDialog(int result){
		// Saving result; only a win can set the best count
		int bestShootCount = settings.getInt("BestShootCount" + (gameThread.getLevelIndex() + 1), 999);
		if (1 == result && gameThread.getShootCount() < bestShootCount ){
			settings.putInt("BestShootCount" + (gameThread.getLevelIndex() + 1), gameThread.getShootCount());    
		}
		// The last count is stored after every game, won or lost.
		settings.putInt("LastShootCount" + (gameThread.getLevelIndex()+1), gameThread.getShootCount());
		if (1 == result) {
			// Index + 2 is the next 1-based level: finishing index 4 (level 5) unlocks
			// "UnLockedFlagLevel6".
			settings.putBoolean("UnLockedFlagLevel" + (gameThread.getLevelIndex()+2), true);
			// Remember the highest unlocked level
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
			int aLatestUnlockLevel = gameThread.getLevelIndex() + 2;
			if (aLatestUnlockLevel > settings.getInt("lastPlayLevel", 0)){
				SharedPreferences.Editor e = settings.edit();
				e.putInt("lastPlayLevel", aLatestUnlockLevel);
				e.commit();
			}

		}

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);

		View view = mLayoutInflater.inflate(R.layout.gameoverdialog, null);

		view.setFocusableInTouchMode(true);
		view.requestFocus();

		Dialog dialog = new Dialog(context, R.style.transparent_activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);

		// Set an image according to the result
		ImageView imageview = (ImageView) view.findViewById(R.id.resultImage);

		// A result of 1 is a win; any other value shows the lose image.
		if (1 == result) {
			imageview.setImageResource(R.drawable.win_popup);            
		} else {
			imageview.setImageResource(R.drawable.lose_popup);
		}

		// Initializing the button Retry
		ImageButton myImageButton = (ImageButton)view.findViewById(R.id.resumeImage);
		myImageButton.setOnClickListener(new RetryListener(this, dialog));

		// MainMenu
		myImageButton = (ImageButton)view.findViewById(R.id.menuImage);
		myImageButton.setOnClickListener(new LevelMenuListener(this, dialog));

		// Next
		myImageButton = (ImageButton)view.findViewById(R.id.nextImage);
		// The next-level listener receives the result so it can act on win versus loss.
		myImageButton.setOnClickListener(new NextLevelListener(this, result, dialog));

		dialog.setCancelable(false);
		dialog.show();
	}

	public boolean isPaused() {
		return paused;
	}

	public void releaseGame() {
		gameThread.cleanUp();
		// After this the view has no context, so the dialog methods must not be called again.
		context = null;
	}
}
