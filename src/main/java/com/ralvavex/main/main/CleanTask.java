/*
 * Worker-thread task that asks the system to end the background processes of every other package,
 * then refreshes progressTarget through BackgroundLoadTask.measureMemory.
 */
package com.ralvavex.main.main;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * On the worker thread: ends the background processes of other apps, then measures the memory
 * again.
 */
class CleanTask
  implements Runnable
{
  private final LockViewManager manager;

  CleanTask(LockViewManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void run()
  {
    ActivityManager activityManager = (ActivityManager)this.manager.context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
    if (processes != null)
    {
      for (ActivityManager.RunningAppProcessInfo process : processes)
      {
        // Larger importance values mean less important, so processes more important than
        // background, and those without a package list, are skipped.
        if ((process.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) || (process.pkgList == null))
          continue;
        for (String packageName : process.pkgList)
        {
          // A process may list several packages; each is handled except this app's own.
          if (!packageName.equals(this.manager.context.getPackageName()))
            activityManager.killBackgroundProcesses(packageName);
        }
      }
    }
    // Runs after the kills, so the new target reflects the memory they freed.
    BackgroundLoadTask.measureMemory(this.manager);
  }
}
