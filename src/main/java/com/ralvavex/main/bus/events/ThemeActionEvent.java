/*
 * Immutable event that carries an action code and a Bundle of extras to event bus subscribers.
 */
package com.ralvavex.main.bus.events;

import android.os.Bundle;

/**
 * Posted on the event bus by a theme: 1 when the theme changed, 2 to open the theme's settings
 * (extra "theme_pkg_name").
 */
public class ThemeActionEvent {
	private final int action;
	private final Bundle extras;

	public ThemeActionEvent(int action, Bundle extras) {
		this.action = action;
		this.extras = extras;
	}

	public int getAction() {
		return action;
	}

	/**
	 * Needs non-null extras; a missing key gives null.
	 */
	public Object getExtra(String key) {
		return extras.get(key);
	}
}
