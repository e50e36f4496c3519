/*
 * BUTTONS, SCENES and CHECKS are parallel arrays, so index i pairs a scene button with the
 * drawable it stores and the check mark it shows. Each click walks all four entries, saving the
 * chosen scene and setting every check's visibility.
 */
package com.game.sevenbubbleshoot;

import android.content.Intent;
import android.view.View;

/**
 * Stores the clicked scene's drawable id under "scene", shows its check mark alone, and opens
 * the level selector.
 */
class SceneSelectClickListener implements View.OnClickListener {
	private static final int[] BUTTONS = { R.id.desert1, R.id.forest1, R.id.huanghuang1, R.id.snow };
	private static final int[] SCENES = { R.drawable.desert1, R.drawable.forest1, R.drawable.huanghuang1, R.drawable.snow };
	private static final int[] CHECKS = { R.id.check_desert1, R.id.check_forest1, R.id.check_huanghuang1, R.id.check_snow };

	private final SceneSelectActivity activity;

	SceneSelectClickListener(SceneSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < BUTTONS.length; i++) {
			boolean chosen = v.getId() == BUTTONS[i];
			if (chosen) {
				// commit writes synchronously, so the scene is saved before the next screen
				// starts.
				activity.prefs.edit().putInt("scene", SCENES[i]).commit();
			}
			// A click from a view outside BUTTONS hides every check and stores nothing, yet the
			// selector still opens.
			activity.findViewById(CHECKS[i]).setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
		}
		activity.startActivity(new Intent(activity, LevelSelectorActivity.class));
	}
}
