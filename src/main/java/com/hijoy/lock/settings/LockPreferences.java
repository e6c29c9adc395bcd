/*
 * Reads the unlocked flag from the lock's preferences, false until stored.
 */
package com.hijoy.lock.settings;

import com.ralvavex.main.lock.screenlock.LockApplication;

public class LockPreferences {

	public static boolean isUnlocked() {
		return LockApplication.getPreferences().getBoolean("unlocked", false);
	}
}
