/*
 * Wraps a LockViewManager and a runnable so that when an unlock view reports a correct entry, the
 * runnable is handed to the manager's unlockWithRunnable.
 */
package com.ralvavex.main.main;

/**
 * Called by an unlock view on a correct entry: unlocks and runs the runnable.
 */
class UnlockCallback
  implements Runnable
{
  private final LockViewManager manager;
  private final Runnable runnable;

  UnlockCallback(LockViewManager manager, Runnable runnable)
  {
    this.manager = manager;
    this.runnable = runnable;
  }

  @Override
  public void run()
  {
    this.manager.unlockWithRunnable(this.runnable);
  }
}
