/*
 * Broadcast receiver that reacts to connectivity broadcasts by checking the active network.
 */
package com.ralvavex.main.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * On a network change with a network up, refreshes the weather on a worker thread.
 */
public class ShopStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null or unconnected active network skips the refresh. The task gets its own thread
		// because network access is refused on the main thread, and the application context
		// because the receiver's context is valid only during onReceive.
		if(info != null && info.isConnected()) {
			// status 1: fresh from the server
			new Thread(new ShopRefreshTask(this, context.getApplicationContext(), 1)).start();
		}
	}

}
