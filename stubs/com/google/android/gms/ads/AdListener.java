// Stand-in for the ad service's listener (no ad service here).
package com.google.android.gms.ads;

public abstract class AdListener {
	public static final int ERROR_CODE_NO_FILL = 3;

	public void onAdFailedToLoad(int errorCode) {
	}
}
