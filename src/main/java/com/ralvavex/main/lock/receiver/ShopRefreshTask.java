/*
 * Runs a shop sync and then has LockViewManager report weather for the stored index, in that
 * order, on whatever thread runs it; any failure is only printed. The receiver argument is not
 * kept.
 */
package com.ralvavex.main.lock.receiver;

import android.content.Context;

import com.hijoy.lock.core.ShopSync;
import com.ralvavex.main.main.LockViewManager;

class ShopRefreshTask implements Runnable {
	private final int index;
	private final Context context;

	ShopRefreshTask(ShopStatusReceiver receiver, Context context, int index) {
		this.context = context;
		this.index = index;
	}

	@Override
	public void run() {
		try {
			ShopSync.getInstance(context).sync();
			LockViewManager.getInstance(context).reportWeather(index);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
