/*
 * Steps the floating window's brightness through a fixed cycle on each click, writes the new level
 * through SettingsHelper and shows the matching icon.
 */
package com.ralvavex.main.floatpoint;

import android.view.View;

import com.funny.touch.locker.R;
import com.hijoy.lock.util.SettingsHelper;

class LightClickListener implements View.OnClickListener {
	final MyFloatWindow window;
	
	LightClickListener(MyFloatWindow window) {
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		// -1 is automatic brightness, as refreshLight sets it, and the cycle runs -1, 60, 120,
		// 180, 240, then back to -1. A manual level read from the system between steps, say 90,
		// moves to the next step, 120.
		if(window.lightLevel == -1) {
			window.lightLevel = 60;
			window.lightIcon.setImageResource(R.drawable.light_2);
		} else if(window.lightLevel <= 60) {
			window.lightLevel = 120;
			window.lightIcon.setImageResource(R.drawable.light_3);
		} else if(window.lightLevel <= 120) {
			window.lightLevel = 180;
			window.lightIcon.setImageResource(R.drawable.light_4);
		} else if(window.lightLevel <= 180) {
			window.lightLevel = 240;
			window.lightIcon.setImageResource(R.drawable.light_5);
		} else {
			window.lightLevel = -1;
			window.lightIcon.setImageResource(R.drawable.light_1);
		}
		SettingsHelper.setBrightness(window.getContext(), window.lightLevel);
	}

}
