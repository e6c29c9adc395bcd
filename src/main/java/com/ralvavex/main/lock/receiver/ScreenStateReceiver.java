/*
 * Drives the lock screen from screen and unlock broadcasts. Every broadcast first passes
 * checkLockState. When locking is disabled, that check re-enables the system keyguard, unlocks the
 * lock view and stops further handling. Otherwise, screen-off shows the lock view, screen-on or
 * wake-up tells LockViewManager the user is present, and the static screenOn flag records which
 * came last. One KeyguardLock is kept statically so the system keyguard can be disabled and later
 * re-enabled. Handled broadcasts are aborted so later ordered receivers do not see them.
 */
package com.ralvavex.main.lock.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hijoy.lock.config.ConfigFlags;
import com.ralvavex.main.lock.screenlock.LockApplication;
import com.ralvavex.main.lock.screenlock.ScreenLockPolicy;
import com.ralvavex.main.main.LockViewManager;

public class ScreenStateReceiver extends BroadcastReceiver {
	/**
	 * Held while the system keyguard is disabled; null means this class holds no disable.
	 */
	private static KeyguardManager.KeyguardLock keyguardLock;

	private static Object lock = new Object();
	
	private static void reportEvent(Context context, String strEvent, String otherMsg) {
	}
	public static boolean checkLockState(Context context) {
		boolean locked = false;
        if (!ScreenLockPolicy.isLockEnabled()) {
            if(keyguardLock != null) {
            	keyguardLock.reenableKeyguard();
            	keyguardLock = null;
            }
            LockViewManager.getInstance(context.getApplicationContext()).unlockWithRunnable(null);
        } else {
        	locked = true;
        }
        return locked;
	}
	/**
	 * Re-enables any earlier lock before taking a new one, so at most one disabled KeyguardLock is
	 * held; the lock object makes this swap one step.
	 */
	public static void disableKeyguard(Context context) {
		try {
			synchronized (lock) {
				if (keyguardLock != null) {
					keyguardLock.reenableKeyguard();
					keyguardLock = null;
				}

				KeyguardManager km = (KeyguardManager) context
						.getSystemService(Context.KEYGUARD_SERVICE);
				keyguardLock = km
						.newKeyguardLock(ScreenStateReceiver.class.toString());
				keyguardLock.disableKeyguard();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void onScreenOff(Context context) {
		// The keyguard is disabled only when no lock is held yet, and never when
		// ConfigFlags.keepKeyguard is set.
		if(keyguardLock == null && !ConfigFlags.keepKeyguard) {
			disableKeyguard(context);
		}

        // Lock state 3 gets LockApplication.handleScreenOff before the lock view is shown.
        if(LockViewManager.getLockState() == 3) {
        	LockApplication.handleScreenOff();
        }
        screenOn = false;
        if(!ScreenLockPolicy.isLockBypassed()) {
        	try {
        		LockViewManager.getInstance(context.getApplicationContext()).showLockView();
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        	reportEvent(context, "关屏", null);
        }
	}
	
	/**
	 * Same as onScreenOn, except that no event is reported.
	 */
	public static void onWakeup(Context context) {
        screenOn = true;
        if(!ScreenLockPolicy.isLockBypassed()) {
        	try {
        		LockViewManager.getInstance(context.getApplicationContext()).onUserPresent();
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        } 
	}
	
	public static void onScreenOn(Context context) {
        screenOn = true;
        if(!ScreenLockPolicy.isLockBypassed()) {
        	try {
        		LockViewManager.getInstance(context.getApplicationContext()).onUserPresent();
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        	reportEvent(context, "开屏", null);
        } 
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The disable action turns locking off first, so checkLockState below unlocks and returns
		// false.
		if ("com.ralvavex.action.disablelock".equals(action)) {
            ScreenLockPolicy.setLockEnabled(false);
            LockViewManager.getInstance(context).setLockEnabled(ScreenLockPolicy.isLockEnabled());
        }
		
		if(checkLockState(context)) {
		
			// On user present the system keyguard is disabled again, which replaces any held lock
			// with a fresh one.
			if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				if(!ConfigFlags.keepKeyguard) {
					disableKeyguard(context);
				}
			} else if(action != null) {
				try {
					// Keyguard-done unlocks only from lock state 1, and it returns before the
					// abort so other receivers still get the broadcast.
					if(action.equals("com.android.action.joyKeyguardDone")) {
						if(LockViewManager.getLockState() == 1) {
							LockViewManager.getInstance(context).unlockWithRunnable(null);
						}
						return;
					} else if(action.equals(Intent.ACTION_SCREEN_OFF) || action.equals("com.android.action.joyScreenOff")) {
						onScreenOff(context);
						context.sendBroadcast(new Intent("com.ralvavex.action.screen_off"));
					} else if(action.equals(Intent.ACTION_SCREEN_ON) || action.equals("com.android.action.joyScreenOn")) {
						onScreenOn(context);
						context.sendBroadcast(new Intent("com.ralvavex.action.screen_on"));
					} else if(action.equals("com.android.action.joyWakeup")) {
						onWakeup(context);
					} else {
						// Unknown actions return early, so they are never aborted.
						return;
					}

					// Aborting stops lower-priority receivers of an ordered broadcast; any
					// exception or error it raises is ignored.
					try {
						abortBroadcast();
					} catch (Exception e) {
					} catch (Error error) {}
				} catch(Exception e) {
				}
			}
		}
	}
	
	/**
	 * Set by onScreenOn and onWakeup, cleared by onScreenOff.
	 */
	public static boolean screenOn = false;
	/** Set when the theme changed; the next screen off while unlocked rebuilds the lock. */
	public static boolean pendingRelock = false;
}
