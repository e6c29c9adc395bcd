/*
 * Reads the reason extra of the close-system-dialogs broadcast to react to the home and
 * recent-apps keys. It updates LockViewManager's pending-back flag and shows the lock view again
 * when the lock state calls for it.
 */
package com.ralvavex.main.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvavex.main.main.LockViewManager;

/**
 * 接受系统消息广播，主要处理Home按键事件
 */
public class HomeKeyBroadcastReceiver extends BroadcastReceiver {

	private final String reasonExtra = "reason";
	private final String homeKeyValue = "homekey";
	private final String recentAppsValue = "recentapps";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonExtra);
				if (reason != null) {
					// Home clears the pending-back flag, and in lock state 2 the lock view is
					// shown again.
					if (reason.equals(homeKeyValue)) {
						LockViewManager.setPendingBackActivity(false);
						if(LockViewManager.getLockState() == 2) {
							LockViewManager.getInstance(context).showLockView();
						}
					} else if (reason.equals(recentAppsValue)) {
						System.out.println("按下RECENT_APPS键");
						LockViewManager.setPendingBackActivity(true);
						// In state 1 the broadcast is resent; the resent intent has no reason
						// extra, so this receiver ignores it when it comes back. In state 2 the
						// flag is cleared again and the lock view is shown.
						if(LockViewManager.getLockState() == 1) {
							context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
						} else if(LockViewManager.getLockState() == 2) {
							LockViewManager.setPendingBackActivity(false);
							LockViewManager.getInstance(context).showLockView();
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
