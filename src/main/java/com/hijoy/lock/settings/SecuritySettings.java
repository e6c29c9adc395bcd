/*
 * Static reads of the lock preferences; an absent pattern or password reads as an empty string,
 * and an empty value counts as that method being switched off.
 */
package com.hijoy.lock.settings;

import android.text.TextUtils;

import com.ralvavex.main.lock.screenlock.LockApplication;

/**
 * The stored unlock pattern (the cells 0 to 8 in the order entered) and password.
 */
public class SecuritySettings {

	public static String getPattern() {
		return LockApplication.getPreferences().getString("pattern", "");
	}

	public static String getPassword() {
		return LockApplication.getPreferences().getString("password", "");
	}

	public static boolean isPatternEnabled() {
		return !TextUtils.isEmpty(getPattern());
	}

	public static boolean isPasswordEnabled() {
		return !TextUtils.isEmpty(getPassword());
	}
}
