/*
 * The two static steps are also used on their own: CleanTask reuses measureMemory and
 * CleanAnimatorListener reuses countUp.
 */
package com.ralvavex.main.main;

import android.app.ActivityManager;
import android.content.Context;

/**
 * On the worker thread: measures the memory in use, then the bar counts up to it on the main
 * thread.
 */
class BackgroundLoadTask
  implements Runnable
{
  private final LockViewManager manager;

  BackgroundLoadTask(LockViewManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void run()
  {
    measureMemory(this.manager);
    countUp(this.manager);
  }

  /**
   * progressTarget becomes the percentage of /proc/meminfo's total that is not available.
   */
  static void measureMemory(LockViewManager manager)
  {
    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    ((ActivityManager)manager.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
    // totalMemory is treated as kilobytes and scaled to bytes to match availMem; a total of 0
    // leaves progressTarget as it was. Example: 2,000,000 and availMem 512,000,000 give
    // 1,536,000,000 * 100 / 2,048,000,000 = 75, truncated.
    long total = LockViewManager.totalMemory * 1024L;
    if (total > 0L)
      manager.progressTarget = ((int)((total - info.availMem) * 100L / total));
  }

  /**
   * Counts from the bar's value to progressTarget at 15 ms per unit.
   */
  static void countUp(final LockViewManager manager)
  {
    manager.postToMain(new Runnable()
    {
      @Override
      public void run()
      {
        // Example: bar at 40 and target 75 give 35 steps and 525 ms; an equal target gives a
        // zero-length run.
        manager.animateProgress(manager.progressValue, manager.progressTarget, Math.abs(manager.progressTarget - manager.progressValue) * 15);
      }
    });
  }
}
