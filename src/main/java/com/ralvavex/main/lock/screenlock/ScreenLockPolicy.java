/*
 * Static policy reads over the lock's preferences, plus a themeChanged flag that setThemeChanged
 * sets and the shared unlock runnable clears.
 */
package com.ralvavex.main.lock.screenlock;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Whether and with which theme the lock shows.
 */
public class ScreenLockPolicy {
	private static boolean themeChanged;
	/**
	 * One shared instance, so every caller gets the same runnable.
	 */
	private static final Runnable unlockRunnable = new Runnable() {
		@Override
		public void run() {
			themeChanged = false;
		}
	};

	public static boolean isLockEnabled() {
		// The lock is on unless false has been stored.
		return LockApplication.getPreferences().getBoolean("lock_enabled", true);
	}

	public static void setLockEnabled(boolean enabled) {
		// commit writes synchronously, so a read right after sees the new value.
		LockApplication.getPreferences().edit().putBoolean("lock_enabled", enabled).commit();
	}

	/**
	 * The lock stays away while a call rings or is active.
	 */
	public static boolean isLockBypassed() {
		TelephonyManager tm = (TelephonyManager) LockApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// Both ringing and an active call count as not idle.
		return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}

	/**
	 * The theme package, the app's own by default.
	 */
	public static String getThemePackage(Context context) {
		// Falls back to the calling context's package, so with nothing stored the app is its own
		// theme.
		return LockApplication.getPreferences().getString("theme_package", context.getPackageName());
	}

	public static void setThemeChanged(boolean changed) {
		themeChanged = changed;
	}

	/**
	 * What the unlock after a theme change runs: the change is then taken in.
	 */
	public static Runnable getUnlockRunnable() {
		return unlockRunnable;
	}
}
