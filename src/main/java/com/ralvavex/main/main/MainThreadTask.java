/*
 * Runnable wrapper that catches anything its inner runnable throws.
 */
package com.ralvavex.main.main;

import android.util.Log;

/**
 * Wraps a runnable posted by postToMain, so that a throw is logged.
 */
class MainThreadTask
  implements Runnable
{
  private final Runnable runnable;

  MainThreadTask(LockViewManager manager, Runnable runnable)
  {
    this.runnable = runnable;
  }

  @Override
  public void run()
  {
    try
    {
      this.runnable.run();
    }
    catch (Throwable t)
    {
      // Catching Throwable keeps a failing task from crashing the main thread; the error is only
      // logged.
      Log.e("LockViewManager", "main thread task failed", t);
    }
  }
}
