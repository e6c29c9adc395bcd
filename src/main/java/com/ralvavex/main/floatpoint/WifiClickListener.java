/*
 * Toggles Wi-Fi from the floating window by flipping the cached flag and asking SettingsHelper to
 * enable or disable it. The icon follows the flag, not a reread of the radio's state.
 */
package com.ralvavex.main.floatpoint;

import android.view.View;

import com.funny.touch.locker.R;
import com.hijoy.lock.util.SettingsHelper;

class WifiClickListener implements View.OnClickListener {
	final MyFloatWindow window;
	
	WifiClickListener(MyFloatWindow window) {
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		if(window.wifiOn) {
			window.wifiOn = false;
			SettingsHelper.disableWifi(window.getContext());
		} else {
			window.wifiOn = true;
			SettingsHelper.enableWifi(window.getContext());
		}
		window.wifiIcon.setImageResource(window.wifiOn ? R.drawable.wifi_1 : R.drawable.wifi_2);
	}

}
