/*
 * Ad listener that reacts only to a failed load.
 */
package com.ralvavex.main.main;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Hides the ad view when no ad loads.
 */
class FloatAdListener extends AdListener
{
  private final LockViewManager manager;

  FloatAdListener(LockViewManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onAdFailedToLoad(int errorCode)
  {
    // GONE, not INVISIBLE, so the failed ad takes no room in the layout.
    this.manager.adView.setVisibility(View.GONE);
  }
}
