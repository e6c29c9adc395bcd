/*
 * Routes a message from a theme package. If the sender is the current theme package, the message
 * goes straight to ThemeMessenger. Otherwise it is saved in the package_message preferences under
 * the package name.
 */
package com.ralvavex.main.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvavex.main.lock.screenlock.ScreenLockPolicy;
import com.ralvavex.main.main.ThemeMessenger;

public class ThemePackMessageReceiver extends BroadcastReceiver {

	public static String actionThemePostSetting =
		"com.ralvavex.screen.start.theme.postsetting";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String packageName = intent.getStringExtra("packageName");
			Log.i("LOCK_ACTIVITY_ACTION_THEME_POST_SETTING", "packageName ==> " + packageName);
			String message = intent.getStringExtra("message");
			if(packageName.equals(ScreenLockPolicy.getThemePackage(context))) {
				Log.i("LOCK_ACTIVITY_ACTION_THEME_POST_SETTING", "message ==> " + message);
				ThemeMessenger.sendMessage(message);
			} else {
				Log.i("LOCK_ACTIVITY_ACTION_THEME_POST_SETTING", "save message ==> " + message);
				// Only the latest message per package is kept, since a later put replaces the
				// earlier one; commit writes synchronously.
				context.getSharedPreferences("package_message", Context.MODE_PRIVATE).edit().putString(packageName, message).commit();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
