/*
 * Application class that stores itself as a static instance at startup, so static helpers in other
 * packages can reach preferences and system services without a Context. onCreate also prepares
 * LockViewManager's main handler and registers the screen and home-key receivers for the life of
 * the process. handleScreenOff turns a theme change flagged in ScreenStateReceiver into a rebuild
 * of the lock.
 */
package com.ralvavex.main.lock.screenlock;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.ralvavex.main.lock.receiver.HomeKeyBroadcastReceiver;
import com.ralvavex.main.lock.receiver.ScreenStateReceiver;
import com.ralvavex.main.main.LockViewManager;

public class LockApplication extends Application {
	private static LockApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first: until this line runs, getInstance returns null and getPreferences throws.
		instance = this;
		LockViewManager.initMainHandler();
		// Android sends these to receivers registered at run time only
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(new ScreenStateReceiver(), screenFilter);
		registerReceiver(new HomeKeyBroadcastReceiver(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public static LockApplication getInstance() {
		return instance;
	}

	/**
	 * The lock's own settings, for the static preference classes.
	 */
	public static SharedPreferences getPreferences() {
		return instance.getSharedPreferences("lock", Context.MODE_PRIVATE);
	}

	/**
	 * Called on screen off while unlocked: a theme change waiting for it rebuilds the lock.
	 */
	public static void handleScreenOff() {
		// The flag is cleared before the rebuild, so a second screen off does not rebuild again.
		if(ScreenStateReceiver.pendingRelock) {
			ScreenStateReceiver.pendingRelock = false;
			LockViewManager.getInstance(instance).refreshLock();
		}
	}
}
