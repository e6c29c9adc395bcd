/*
 * Ends a rebuilt theme's loading phase through the loading view's finish.
 */
package com.ralvavex.main.main;

/**
 * Runs on the main thread once a rebuilt theme view has loaded.
 */
class FinishResumeTask
  implements Runnable
{
  private final LockViewManager manager;

  FinishResumeTask(LockViewManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void run()
  {
    // With no loading view, nothing is loading and the call is skipped.
    if (this.manager.loadingView != null)
      this.manager.loadingView.finish();
  }
}
