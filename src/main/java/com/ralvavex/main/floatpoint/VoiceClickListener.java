/*
 * Cycles the ring mode on each click through vibrate-and-ring, ring, vibrate and silent, then back
 * to the start. It shows the icon for the new mode and saves it through SettingsHelper.
 */
package com.ralvavex.main.floatpoint;

import android.view.View;

import com.funny.touch.locker.R;
import com.hijoy.lock.model.RingMode;
import com.hijoy.lock.util.SettingsHelper;

class VoiceClickListener implements View.OnClickListener {
	final MyFloatWindow window;
	
	VoiceClickListener(MyFloatWindow window) {
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		// The cycle starts from the mode cached by refreshVoice. Any mode not matched here,
		// including MODEL_SLIENT, returns to MODEL_VIB_RING.
		if(window.voiceMode == RingMode.MODEL_VIB_RING) {
			window.voiceMode = RingMode.MODEL_RING;
			window.voiceIcon.setImageResource(R.drawable.voice_2);
		} else if(window.voiceMode == RingMode.MODEL_RING) {
			window.voiceMode = RingMode.MODEL_VIB;
			window.voiceIcon.setImageResource(R.drawable.voice_3);
		} else if(window.voiceMode == RingMode.MODEL_VIB) {
			window.voiceMode = RingMode.MODEL_SLIENT;
			window.voiceIcon.setImageResource(R.drawable.voice_4);
		} else {
			window.voiceMode = RingMode.MODEL_VIB_RING;
			window.voiceIcon.setImageResource(R.drawable.voice_1);
		}
		SettingsHelper.setRingMode(window.getContext(), window.voiceMode);
	}

}
