/*
 * Toggles the floating window's digital setting on each click, saves the new value through
 * SettingsHelper and swaps the icon; it flips the window's cached flag instead of rereading the
 * setting.
 */
package com.ralvavex.main.floatpoint;

import android.view.View;

import com.funny.touch.locker.R;
import com.hijoy.lock.util.SettingsHelper;

class DigitalClickListener implements View.OnClickListener {
	final MyFloatWindow window;
	
	DigitalClickListener(MyFloatWindow window) {
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		window.digitalOn = !window.digitalOn;
		SettingsHelper.setDigitalEnabled(window.getContext(), window.digitalOn);
		window.digitalIcon.setImageResource(window.digitalOn ? R.drawable.digital_1 : R.drawable.digital_2);
	}

}
