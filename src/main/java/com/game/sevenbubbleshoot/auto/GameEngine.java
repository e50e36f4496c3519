/*
 * Plays one bubble-shooter field on its own thread. The constructor parses the levels, loads the
 * sounds and the scene's backdrop, and starts the current level; run() then calls step() and
 * draw() about every 20 ms. Input, step(), draw() and the save/restore pair all lock the engine,
 * so they take turns on the field. stick() settles each shot: it places the bubble, pops a
 * same-colour group of three or more, drops whatever no longer hangs from row 0, and calls end(),
 * which hands over to onWin or onLose.
 */
package com.game.sevenbubbleshoot.auto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.game.sevenbubbleshoot.GameArcadeActivity;
import com.game.sevenbubbleshoot.LevelData;
import com.game.sevenbubbleshoot.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * The game's rules and the thread that plays them, for the arcade and, through GameLoop, for
 * the levels. The field is 8 cells wide, odd rows 7 cells offset by half a bubble; positions
 * are in field units, scaled to the surface when drawn. Here a lost level starts again and a
 * won one goes on to the next; the arcade's field also moves down by itself.
 */
public class GameEngine implements Runnable {
	/**
	 * pause and resume switch between RUNNING and PAUSED; end() sets OVER, and only startNewGame
	 * or setState leave it.
	 */
	public static final int STATE_RUNNING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_OVER = 3;

	static final int COLUMNS = 8;
	static final int ROWS = 14;
	/**
	 * D is a bubble's diameter and also the touch distance, and H is the distance between row
	 * centres, both in field units; from these, WIDTH is 256, BOTTOM 368, the launcher sits at
	 * (128, 396) and HEIGHT is 428.
	 */
	static final float D = 32;
	static final float H = 28;
	static final float WIDTH = COLUMNS * D;
	static final float BOTTOM = 12 * H + D;
	static final float LAUNCH_X = WIDTH / 2;
	static final float LAUNCH_Y = BOTTOM + 28;
	static final float HEIGHT = LAUNCH_Y + D;
	/**
	 * A shot moves STEP twice a frame, 8 units in all. Auto-scroll adds SCROLL_STEP each frame, so
	 * one row height of 28 takes 560 frames, about 11 s.
	 */
	static final float STEP = 4;
	static final float SCROLL_STEP = 0.05f;
	/**
	 * Angles are radians from the right-hand horizontal, with PI / 2 straight up; the aim is held
	 * 0.1 away from either side.
	 */
	static final double MIN_ANGLE = 0.1;
	static final double MAX_ANGLE = Math.PI - 0.1;
	/**
	 * On every 8th shot that sticks without winning, the field moves down one row: shots 8, 16, 24
	 * and so on.
	 */
	static final int SHOTS_PER_DROP = 8;

	private static final int[] SOUNDS = { R.raw.launch, R.raw.rebound, R.raw.stick,
			R.raw.destroy_group, R.raw.applause, R.raw.lose };
	private static final int LAUNCH = 0, REBOUND = 1, STICK = 2, DESTROY = 3, WIN = 4, LOSE = 5;
	/**
	 * Parallel to BACKGROUNDS: a stored scene drawable found at index i picks background i.
	 */
	private static final int[] SCENES = { R.drawable.desert1, R.drawable.forest1, R.drawable.huanghuang1, R.drawable.snow };
	private static final int[] BACKGROUNDS = { R.drawable.background1, R.drawable.background2,
			R.drawable.background3, R.drawable.background4 };
	/**
	 * Colour n is drawn with BUBBLES[n], so level digits 0 to 9 index this array directly.
	 */
	private static final int[] BUBBLES = { R.drawable.bubble_1, R.drawable.bubble_2, R.drawable.bubble_3,
			R.drawable.bubble_4, R.drawable.bubble_5, R.drawable.bubble_6, R.drawable.bubble_7,
			R.drawable.bubble_8, R.drawable.bubble_9, R.drawable.bubble_10 };

	private final Context context;
	private final SurfaceHolder holder;
	private final LevelData levels;
	private final Random random = new Random();
	final SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private final int[] soundIds = new int[SOUNDS.length];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap background;
	private Bitmap[] bubbleBitmaps;

	/**
	 * -1 marks an empty cell and 0 to 9 a colour; odd rows use only columns 0 to 6, so their
	 * column 7 stays -1.
	 */
	int[][] field = new int[ROWS][COLUMNS];
	/**
	 * drops counts the rows moved down by shots, and scroll is the auto-scroll offset; top() adds
	 * them to place the ceiling.
	 */
	int drops;
	float scroll;
	int shootCount;
	int current;
	int next;
	double angle = Math.PI / 2;
	boolean flying;
	int flyColour;
	/**
	 * Position and per-move velocity of the shot in field units, meaningful only while flying is
	 * true.
	 */
	float flyX, flyY, flyDX, flyDY;
	int state = STATE_RUNNING;

	private final Thread thread = new Thread(this, "game");
	/**
	 * Volatile because the UI thread sets them while the game loop reads them without the lock.
	 */
	private volatile boolean running;
	private volatile boolean surfaceOK;
	/**
	 * Map field units to surface pixels; until the first setSurfaceSize they leave the field
	 * unscaled at the corner.
	 */
	private float scale = 1, originX, originY;

	public GameEngine(Context context, SurfaceHolder holder, byte[] customLevels, int startingLevel) {
		this.context = context;
		this.holder = holder;
		// Given bytes replace the bundled level.txt, and LevelData clamps startingLevel to the
		// levels that exist.
		levels = new LevelData(customLevels != null ? customLevels : readLevels(context), startingLevel);
		for (int i = 0; i < SOUNDS.length; i++) {
			soundIds[i] = soundPool.load(context, SOUNDS[i], 1);
		}
		// A scene id that matches no entry in SCENES leaves background null, and draw then shows
		// black behind the field.
		int scene = PreferenceManager.getDefaultSharedPreferences(context).getInt("scene", R.drawable.desert1);
		for (int i = 0; i < SCENES.length; i++) {
			if (scene == SCENES[i]) {
				background = BitmapFactory.decodeResource(context.getResources(), BACKGROUNDS[i]);
			}
		}
		startNewGame();
	}

	private static byte[] readLevels(Context context) {
		try {
			InputStream in = context.getAssets().open("level.txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Whether the field moves down by itself. */
	protected boolean autoScroll() {
		return GameArcadeActivity.isAutoScroll();
	}

	protected boolean soundOn() {
		return GameArcadeActivity.isSoundOn();
	}

	/** Called on the game thread once the field is empty; the state is then over. */
	protected void onWin() {
		// Wraps to index 0 after the last level: with 10 levels, index 9 goes to 0. startNewGame
		// then sets the state running again.
		levels.setCurrentLevel((getLevel() + 1) % levels.getLevelCount());
		startNewGame();
	}

	/** Called on the game thread once a bubble is past the bottom line; the state is then over. */
	protected void onLose() {
		startNewGame();
	}

	/** The bitmaps of colours 0 to 9. */
	protected Bitmap[] bubbles() {
		// Decoded on first use and kept; cleanUp recycles only this array, so a subclass that
		// returns its own bitmaps keeps ownership of them.
		if (bubbleBitmaps == null) {
			bubbleBitmaps = new Bitmap[BUBBLES.length];
			for (int i = 0; i < BUBBLES.length; i++) {
				bubbleBitmaps[i] = BitmapFactory.decodeResource(context.getResources(), BUBBLES[i]);
			}
		}
		return bubbleBitmaps;
	}

	public int getLevel() {
		return levels.getCurrentLevel();
	}

	public int getShootCount() {
		return shootCount;
	}

	public synchronized void selectLevel(int index) {
		levels.setCurrentLevel(index);
		startNewGame();
	}

	/** Starts the current level afresh. */
	public synchronized void startNewGame() {
		int[][] rows = levels.getRows(getLevel());
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				// Cells past a level's rows or past a row's length start empty, and level rows
				// beyond ROWS are not used.
				field[r][c] = r < rows.length && c < rows[r].length ? rows[r][c] : -1;
			}
		}
		drops = 0;
		scroll = 0;
		shootCount = 0;
		flying = false;
		angle = Math.PI / 2;
		// Both colours come from the fresh field, so the launcher holds only colours that are
		// present; an empty level yields colour 0.
		current = pickColour();
		next = pickColour();
		state = STATE_RUNNING;
	}

	public synchronized void setState(int state) {
		this.state = state;
	}

	public synchronized void pause() {
		// A game in STATE_OVER is left alone by both pause and resume.
		if (state == STATE_RUNNING) {
			state = STATE_PAUSED;
		}
	}

	public synchronized void resume() {
		if (state == STATE_PAUSED) {
			state = STATE_RUNNING;
		}
	}

	/**
	 * Call once, after setRunning(true): a Thread can start only once, and while running is false
	 * run() returns straight away.
	 */
	public void start() {
		thread.start();
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setSurfaceOK(boolean surfaceOK) {
		this.surfaceOK = surfaceOK;
	}

	public synchronized void setSurfaceSize(int width, int height) {
		// Fits the 256 x 428 field in the surface and centres it: a 480 x 800 surface gives a
		// scale of 800 / 428 ≈ 1.869 and a margin of about 0.75 px on each side.
		scale = Math.min(width / WIDTH, height / HEIGHT);
		originX = (width - WIDTH * scale) / 2;
		originY = (height - HEIGHT * scale) / 2;
	}

	/** Ends the thread and frees the sounds and bitmaps. */
	public void cleanUp() {
		running = false;
		thread.interrupt();
		// A thread joining itself would wait forever, so a call from the game thread skips the
		// join.
		if (Thread.currentThread() != thread) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// After a join, the loop has stopped before the sounds and bitmaps are freed.
		soundPool.release();
		if (background != null) {
			background.recycle();
		}
		for (int i = 0; bubbleBitmaps != null && i < bubbleBitmaps.length; i++) {
			bubbleBitmaps[i].recycle();
		}
	}

	@Override
	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			step();
			// Without a surface the game keeps stepping; only drawing is skipped.
			Canvas canvas = surfaceOK ? holder.lockCanvas() : null;
			if (canvas != null) {
				try {
					synchronized (this) {
						draw(canvas);
					}
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				// Sleeps for the rest of a 20 ms frame, and at least 1 ms: a 5 ms frame sleeps 15
				// ms, and a 25 ms frame sleeps 1 ms.
				Thread.sleep(Math.max(1, 20 - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
				// The interrupt from cleanUp ends the loop without waiting out the sleep.
				return;
			}
		}
	}

	/** One frame of play: the field scrolls, and a bubble in flight moves, bounces or sticks. */
	synchronized void step() {
		if (state != STATE_RUNNING) {
			return;
		}
		if (autoScroll()) {
			scroll += SCROLL_STEP;
			// Scrolling alone can push the lowest row past the bottom line and lose the level.
			if (pastBottom()) {
				end(false);
				return;
			}
		}
		// Two 4-unit moves, each followed by a collision test; since 4 is far below the 32-unit
		// touch distance, a shot does not jump over a bubble between tests.
		for (int i = 0; flying && i < 2; i++) {
			flyX += flyDX;
			flyY += flyDY;
			if (flyX < D / 2 || flyX > WIDTH - D / 2) {
				// Mirrors the overshoot off the wall: at the left, flyX 14 becomes 18; at the
				// right, 243 becomes 237.
				flyX = flyX < D / 2 ? D - flyX : 2 * WIDTH - D - flyX;
				flyDX = -flyDX;
				play(REBOUND);
			}
			if (touches()) {
				stick();
			}
		}
	}

	private float top() {
		return drops * H + scroll;
	}

	private static int width(int row) {
		return row % 2 == 0 ? COLUMNS : COLUMNS - 1;
	}

	/**
	 * Even rows start half a bubble in and odd rows a whole bubble in: column 0 sits at x 16 or
	 * 32, and odd rows end at 224.
	 */
	private static float cellX(int row, int column) {
		return column * D + (row % 2 == 0 ? D / 2 : D);
	}

	/**
	 * Row 3 under a ceiling at 0 has its centre at y 100.
	 */
	private float cellY(int row) {
		return top() + row * H + D / 2;
	}

	private boolean touches() {
		// Reaching the ceiling counts as a touch, even where no bubble hangs.
		if (flyY - D / 2 <= top()) {
			return true;
		}
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < width(r); c++) {
				float dx = cellX(r, c) - flyX, dy = cellY(r) - flyY;
				// Centres closer than one diameter touch; comparing squared distances avoids a
				// square root.
				if (field[r][c] >= 0 && dx * dx + dy * dy < D * D) {
					return true;
				}
			}
		}
		return false;
	}

	/** Puts the flying bubble in the nearest free cell, then pops, drops and judges. */
	private void stick() {
		// The nearest free cell wins by squared distance; on a tie, the first one found in row
		// order wins.
		int row = 0, column = 0;
		float best = Float.MAX_VALUE;
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < width(r); c++) {
				float dx = cellX(r, c) - flyX, dy = cellY(r) - flyY;
				if (field[r][c] < 0 && dx * dx + dy * dy < best) {
					best = dx * dx + dy * dy;
					row = r;
					column = c;
				}
			}
		}
		field[row][column] = flyColour;
		flying = false;
		play(STICK);
		// The group includes the new bubble, so 3 means the new bubble plus two of its colour.
		ArrayList<int[]> group = connected(row, column, true);
		if (group.size() >= 3) {
			for (int[] cell : group) {
				field[cell[0]][cell[1]] = -1;
			}
			play(DESTROY);
			// Marks every bubble reachable from row 0 through any colours; the rest is cleared, so
			// a cluster cut off by the pop falls with the same shot.
			boolean[][] held = new boolean[ROWS][COLUMNS];
			for (int c = 0; c < COLUMNS; c++) {
				if (field[0][c] >= 0 && !held[0][c]) {
					for (int[] cell : connected(0, c, false)) {
						held[cell[0]][cell[1]] = true;
					}
				}
			}
			for (int r = 0; r < ROWS; r++) {
				for (int c = 0; c < COLUMNS; c++) {
					if (!held[r][c]) {
						field[r][c] = -1;
					}
				}
			}
		}
		// A cleared field wins before the drop and bottom checks can end the game as lost.
		ArrayList<Integer> left = colours();
		if (left.isEmpty()) {
			end(true);
			return;
		}
		if (shootCount % SHOTS_PER_DROP == 0) {
			drops++;
		}
		if (pastBottom()) {
			end(false);
			return;
		}
		// A launcher colour no longer on the field is drawn again, so the player is not left
		// holding a colour that cannot match.
		if (!left.contains(current)) {
			current = pickColour();
		}
		if (!left.contains(next)) {
			next = pickColour();
		}
	}

	/** The bubbles joined to a cell, of its colour alone or of any colour. */
	private ArrayList<int[]> connected(int row, int column, boolean sameColour) {
		ArrayList<int[]> found = new ArrayList<int[]>();
		boolean[][] seen = new boolean[ROWS][COLUMNS];
		found.add(new int[] { row, column });
		seen[row][column] = true;
		for (int i = 0; i < found.size(); i++) {
			int r = found.get(i)[0], c = found.get(i)[1];
			// Hexagonal neighbours: an even row sits half a cell left of its neighbouring rows, so
			// (2, 3) joins (1, 2), (1, 3), (3, 2) and (3, 3), while odd (1, 3) joins (0, 3), (0,
			// 4), (2, 3) and (2, 4).
			int shift = r % 2 == 0 ? -1 : 0;
			int[][] around = { { r, c - 1 }, { r, c + 1 }, { r - 1, c + shift }, { r - 1, c + shift + 1 },
					{ r + 1, c + shift }, { r + 1, c + shift + 1 } };
			for (int[] n : around) {
				// Bounds use each row's width, so column 7 of odd rows never joins; colour is
				// compared with the start cell's.
				if (n[0] >= 0 && n[0] < ROWS && n[1] >= 0 && n[1] < width(n[0]) && !seen[n[0]][n[1]]
						&& field[n[0]][n[1]] >= 0 && (!sameColour || field[n[0]][n[1]] == field[row][column])) {
					seen[n[0]][n[1]] = true;
					found.add(n);
				}
			}
		}
		return found;
	}

	private ArrayList<Integer> colours() {
		ArrayList<Integer> colours = new ArrayList<Integer>();
		for (int[] row : field) {
			for (int cell : row) {
				if (cell >= 0 && !colours.contains(cell)) {
					colours.add(cell);
				}
			}
		}
		return colours;
	}

	private int pickColour() {
		ArrayList<Integer> colours = colours();
		// Picks uniformly among the colours still on the field; an empty field gives 0.
		return colours.isEmpty() ? 0 : colours.get(random.nextInt(colours.size()));
	}

	private boolean pastBottom() {
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				// With the ceiling at 0, rows 0 to 12 fit, and row 13's bottom at 396 is past 368.
				// The 0.01 lets a bubble that ends on the line stay in despite float error from
				// scrolling.
				if (field[r][c] >= 0 && cellY(r) + D / 2 > BOTTOM + 0.01f) {
					return true;
				}
			}
		}
		return false;
	}

	private void end(boolean won) {
		// OVER is set before the hooks run, so the game stays frozen unless a hook restarts it.
		state = STATE_OVER;
		play(won ? WIN : LOSE);
		if (won) {
			onWin();
		} else {
			onLose();
		}
	}

	private void play(int sound) {
		// Checked before each sound, so a changed setting applies at once.
		if (soundOn()) {
			soundPool.play(soundIds[sound], 1, 1, 0, 0, 1);
		}
	}

	private void turn(double by) {
		angle = Math.max(MIN_ANGLE, Math.min(MAX_ANGLE, angle + by));
	}

	private void shoot() {
		// Only one shot flies at a time, and none while the game is paused or over.
		if (state != STATE_RUNNING || flying) {
			return;
		}
		flying = true;
		flyColour = current;
		flyX = LAUNCH_X;
		flyY = LAUNCH_Y;
		// The y axis points down, hence the minus: straight up, PI / 2, gives (0, -4).
		flyDX = (float) Math.cos(angle) * STEP;
		flyDY = (float) -Math.sin(angle) * STEP;
		current = next;
		next = pickColour();
		shootCount++;
		play(LAUNCH);
	}

	/** Aims where the player touches, and shoots on release. */
	public synchronized boolean doTouchEvent(MotionEvent event) {
		// Turns surface pixels into field units relative to the launcher, with dy positive upward.
		double dx = (event.getX() - originX) / scale - LAUNCH_X;
		double dy = LAUNCH_Y - (event.getY() - originY) / scale;
		// A touch level with or below the launcher aims at the limit on its own side.
		angle = dy > 0 ? Math.atan2(dy, dx) : dx < 0 ? MAX_ANGLE : MIN_ANGLE;
		turn(0);
		// Every touch event re-aims, and only lifting the finger shoots.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			shoot();
		}
		return true;
	}

	public synchronized boolean doKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Each press turns the aim by 0.05 rad; left raises the angle towards PI.
			turn(0.05);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			turn(-0.05);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			shoot();
		} else {
			// Unhandled keys return false, so the view passes them on.
			return false;
		}
		return true;
	}

	public boolean doKeyUp(int keyCode, KeyEvent msg) {
		return false;
	}

	public synchronized boolean doTrackballEvent(MotionEvent event) {
		// Rolling the trackball right, with positive x, lowers the angle and aims to the right.
		turn(-event.getX() * 0.1);
		return true;
	}

	private void drawBubble(Canvas canvas, int colour, float x, float y) {
		canvas.drawBitmap(bubbles()[colour], null, new RectF(x - D / 2, y - D / 2, x + D / 2, y + D / 2), null);
	}

	/** Draws a frame: backdrop, ceiling and bottom line, field, flying bubble and launcher. */
	public synchronized void draw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		canvas.save();
		canvas.translate(originX, originY);
		canvas.scale(scale, scale);
		if (background != null) {
			canvas.drawBitmap(background, null, new RectF(0, 0, WIDTH, HEIGHT), null);
		}
		paint.setColor(Color.DKGRAY);
		// The grey band from 0 to top() shows how far the field has moved down.
		canvas.drawRect(0, 0, WIDTH, top(), paint);
		canvas.drawLine(0, BOTTOM, WIDTH, BOTTOM, paint);
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				if (field[r][c] >= 0) {
					drawBubble(canvas, field[r][c], cellX(r, c), cellY(r));
				}
			}
		}
		if (flying) {
			drawBubble(canvas, flyColour, flyX, flyY);
		}
		canvas.drawLine(LAUNCH_X, LAUNCH_Y, LAUNCH_X + (float) Math.cos(angle) * 2 * D,
				LAUNCH_Y - (float) Math.sin(angle) * 2 * D, paint);
		drawBubble(canvas, current, LAUNCH_X, LAUNCH_Y);
		// The upcoming bubble sits to the left of the launcher, at x 32.
		drawBubble(canvas, next, D, LAUNCH_Y);
		canvas.restore();
	}

	public synchronized void saveState(Bundle map) {
		// The field is stored row by row in 112 ints, the layout restoreState reads back; the shot
		// in flight and the state are not saved.
		int[] cells = new int[ROWS * COLUMNS];
		for (int r = 0; r < ROWS; r++) {
			System.arraycopy(field[r], 0, cells, r * COLUMNS, COLUMNS);
		}
		map.putIntArray("field", cells);
		map.putInt("level", getLevel());
		map.putInt("drops", drops);
		map.putFloat("scroll", scroll);
		map.putInt("shootCount", shootCount);
		map.putInt("current", current);
		map.putInt("next", next);
		map.putDouble("angle", angle);
	}

	public synchronized void restoreState(Bundle map) {
		int[] cells = map.getIntArray("field");
		for (int r = 0; r < ROWS; r++) {
			System.arraycopy(cells, r * COLUMNS, field[r], 0, COLUMNS);
		}
		levels.setCurrentLevel(map.getInt("level"));
		drops = map.getInt("drops");
		scroll = map.getFloat("scroll");
		shootCount = map.getInt("shootCount");
		current = map.getInt("current");
		next = map.getInt("next");
		angle = map.getDouble("angle");
		// A shot in flight at save time is gone after restore, although it was already counted.
		flying = false;
	}
}
