/*
 * Reads theme settings from the "config" preferences and builds the two unlock views. Both views
 * check input against SecuritySettings at the moment of entry, so a pattern or password changed
 * while a view shows applies from the next tap. On a match each view runs the caller's callback;
 * on a miss it clears its own input and counts no failures.
 */
package com.hijoy.lock.core;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.hijoy.lock.settings.SecuritySettings;
import com.ralvavex.main.lock.screenlock.LockApplication;

/**
 * The theme's configuration and the unlock views.
 */
public class LockSupport {
	/**
	 * Label of a cell not yet tapped; after a wrong pattern the grid resets every cell to it.
	 */
	private static final String CELL = "\u25cb";
	/**
	 * Label of a tapped cell, used only when showPath is set.
	 */
	private static final String CELL_TAPPED = "\u25cf";

	/**
	 * A value of the "config" preferences, null when absent.
	 */
	public static String getConfig(String key) {
		// Needs LockApplication's onCreate to have run, since getInstance returns the instance
		// stored there.
		return LockApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * A 3x3 grid entered by taps, each cell once. Once as many cells are tapped as the stored
	 * pattern has, a match calls the callback and a miss clears the entry. With showPath the
	 * tapped cells are marked.
	 */
	public static View createPatternView(Context context, final boolean showPath, final Runnable callback) {
		// Three columns and nine buttons in adding order give rows 0-2, 3-5 and 6-8; each handler
		// keeps the grid so it can reset all cells, and all nine share one entry buffer.
		final GridLayout grid = new GridLayout(context);
		grid.setColumnCount(3);
		final StringBuilder entry = new StringBuilder();
		for(int i = 0; i < 9; i++) {
			final String cell = String.valueOf(i);
			Button button = new Button(context);
			button.setText(CELL);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each digit is recorded at most once, so taps 0,4,4,8 record as 048.
					if(entry.indexOf(cell) >= 0) {
						return;
					}
					entry.append(cell);
					if(showPath) {
						((Button) v).setText(CELL_TAPPED);
					}
					String pattern = SecuritySettings.getPattern();
					// Waits until the entry is as long as the stored pattern. With an empty stored
					// pattern the first tap already reaches that length and never matches, so
					// every tap resets.
					if(entry.length() < pattern.length()) {
						return;
					}
					// Example: with 0148 stored, taps 0,1,4,8 run the callback; taps 0,1,4,7 clear
					// the entry and all marks.
					if(entry.toString().equals(pattern)) {
						callback.run();
					} else {
						entry.setLength(0);
						for(int j = 0; j < grid.getChildCount(); j++) {
							((Button) grid.getChildAt(j)).setText(CELL);
						}
					}
				}
			});
			grid.addView(button);
		}
		return grid;
	}

	/**
	 * A password field and a button: the stored password calls the callback, anything else clears
	 * the field.
	 */
	public static View createPasswordView(Context context, final Runnable callback) {
		LinearLayout layout = new LinearLayout(context);
		final EditText field = new EditText(context);
		field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button button = new Button(context);
		button.setText("OK");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compared on each press; with no stored password an empty field matches.
				if(field.getText().toString().equals(SecuritySettings.getPassword())) {
					callback.run();
				} else {
					field.setText("");
				}
			}
		});
		// Zero width with weight 1 gives the field all the width the button leaves.
		layout.addView(field, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(button);
		return layout;
	}
}
