/*
 * Backs a level grid: setLevels swaps in a list of Integer level numbers and tells the grid to
 * redraw, and getView turns each number into a cell whose colour and text depend on that level's
 * unlock flag in SettingsStore. Level 1 always counts as unlocked; any other level needs the
 * boolean UnLockedFlagLevel<n> set, which winning the level before it writes.
 */
package com.game.sevenbubbleshoot.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sevenbubbleshoot.util.SettingsStore;

import java.util.ArrayList;

/**
 * The level grid's cells: each shows its level number, and "locked" unless it is level 1 or
 * its UnLockedFlagLevel is set.
 */
public class LevelAdapter extends BaseAdapter {
	private final Context context;
	private final SettingsStore settings;
	/**
	 * Raw list of Integer level numbers; getView casts each element, so anything else in it throws
	 * ClassCastException. It is empty until setLevels is called, so the grid starts with no cells.
	 */
	private ArrayList levels = new ArrayList();

	public LevelAdapter(Context context) {
		this.context = context;
		settings = new SettingsStore(context);
	}

	public void setLevels(ArrayList levels) {
		this.levels = levels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return levels.size();
	}

	@Override
	public Object getItem(int position) {
		return levels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused only when it is a TextView; every property below is set again,
		// so a reused cell never keeps an earlier level's colour or text.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int level = ((Integer) levels.get(position)).intValue();
		// The flag is read each time a cell is built, so a newly unlocked level shows as open at
		// the next redraw.
		boolean unlocked = level == 1 || settings.getBoolean("UnLockedFlagLevel" + level, false);
		// Cells are full width and 64 dp tall; on a screen with density 2.0 that is 128 px.
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (64 * context.getResources().getDisplayMetrics().density)));
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(Color.WHITE);
		cell.setBackgroundColor(unlocked ? 0xff2e7d32 : 0xff616161);
		cell.setText(unlocked ? String.valueOf(level) : level + "\nlocked");
		return cell;
	}
}
