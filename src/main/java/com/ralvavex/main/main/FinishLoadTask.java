/*
 * Completes the first theme load on the main thread.
 */
package com.ralvavex.main.main;

/**
 * Runs on the main thread once the first theme view has loaded: the loading view goes, the
 * overlay window comes, and the float ball shows once.
 */
class FinishLoadTask
  implements Runnable
{
  private final LockViewManager manager;

  FinishLoadTask(LockViewManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void run()
  {
    // LoadingFinishListener is run directly here, not registered as a listener.
    new LoadingFinishListener(this.manager).run();
    // attached keeps the overlay from being added twice; a failed add is only logged, so the float
    // ball still shows.
    if (!this.manager.overlayView.attached)
    {
      try
      {
        this.manager.windowManager.addView(this.manager.overlayView, this.manager.overlayParams);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // A null container means the ball has never been shown.
    if (this.manager.floatContainer == null)
      this.manager.showFloatBall();
  }
}
