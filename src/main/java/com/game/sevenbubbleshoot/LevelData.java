/*
 * Parses level text into per-level grids of colour codes, -1 for empty, and tracks which level is
 * current. The constructor builds rows line by line and closes a level at each blank line;
 * GameEngine then reads a level's rows and the current index.
 */
package com.game.sevenbubbleshoot;

import java.util.ArrayList;

/**
 * The levels, parsed from their text: rows of cells, 8 then 7 alternately, a cell being a
 * colour digit 0-9 or '-' for none; spaces are ignored and a blank line ends a level.
 * Keeps the level being played.
 */
public class LevelData {
	private final ArrayList<int[][]> levels = new ArrayList<int[][]>();
	private int currentLevel;

	public LevelData(byte[] data, int currentLevel) {
		ArrayList<int[]> rows = new ArrayList<int[]>();
		// The appended newline closes the final level even when the text has no trailing blank
		// line.
		for (String line : (new String(data) + "\n").split("\n", -1)) {
			// With all whitespace removed, "1 2 -" reads as "12-", and a line of spaces counts as
			// blank.
			line = line.replaceAll("\\s", "");
			if (line.length() == 0) {
				if (rows.size() > 0) {
					levels.add(rows.toArray(new int[rows.size()][]));
					rows.clear();
				}
				continue;
			}
			// A row's width comes from its position within the level: rows 0, 2, 4 have 8 cells
			// and rows 1, 3, 5 have 7.
			int[] row = new int[rows.size() % 2 == 0 ? 8 : 7];
			for (int c = 0; c < row.length; c++) {
				// Short lines are padded with empty cells and extra characters are dropped; any
				// non-digit becomes -1.
				char cell = c < line.length() ? line.charAt(c) : '-';
				row[c] = cell >= '0' && cell <= '9' ? cell - '0' : -1;
			}
			rows.add(row);
		}
		setCurrentLevel(currentLevel);
	}

	public int getLevelCount() {
		return levels.size();
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * An index past either end stands for the first or the last level.
	 */
	public void setCurrentLevel(int index) {
		// With no levels, min gives -1 and max then gives 0.
		currentLevel = Math.max(0, Math.min(index, levels.size() - 1));
	}

	public int[][] getRows(int index) {
		return levels.get(index);
	}

	/**
	 * 1 star for up to 4 colours, 2 for 5 to 7, 3 for 8 or more.
	 */
	public int getStars(int index) {
		// Counts distinct colours; e.g. colours 0 to 4 make 5, so 2 stars.
		boolean[] used = new boolean[10];
		int colours = 0;
		for (int[] row : levels.get(index)) {
			for (int cell : row) {
				if (cell >= 0 && !used[cell]) {
					used[cell] = true;
					colours++;
				}
			}
		}
		return colours <= 4 ? 1 : colours <= 7 ? 2 : 3;
	}
}
