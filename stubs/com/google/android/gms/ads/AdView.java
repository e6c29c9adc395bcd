// Stand-in for the ad service's banner view: no ad service is reached, so every load reports
// that no ad was filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports a no-fill failure at once without any request, unlike the library, which fetches an
	 * ad asynchronously.
	 */
	public void loadAd(AdRequest request) {
		if(listener != null) {
			listener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
		}
	}
}
