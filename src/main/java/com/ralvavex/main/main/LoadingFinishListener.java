/*
 * Detaches the manager's loading view and drops the reference to it.
 */
package com.ralvavex.main.main;

import android.view.ViewGroup;

/**
 * Takes the loading view off the lock.
 */
class LoadingFinishListener
  implements Runnable
{
  private final LockViewManager manager;

  LoadingFinishListener(LockViewManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void run()
  {
    LoadingView loadingView = this.manager.loadingView;
    // A view without a parent only has its reference dropped.
    if ((loadingView != null) && (loadingView.getParent() != null))
      ((ViewGroup)loadingView.getParent()).removeView(loadingView);
    // Cleared in every case, so a later FinishResumeTask finds null and skips.
    this.manager.loadingView = null;
  }
}
