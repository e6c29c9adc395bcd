/*
 * Touch listener for the float window's panel that consumes every event it receives.
 */
package com.ralvavex.main.floatpoint;

import android.view.MotionEvent;
import android.view.View;

/**
 * The panel keeps its touches, so only a tap outside it reaches the window's click listener.
 */
class FloatTouchListener implements View.OnTouchListener {
	final MyFloatWindow window;

	FloatTouchListener(MyFloatWindow window) {
		this.window = window;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true ends the event here, so it never bubbles up to the window root.
		return true;
	}

}
