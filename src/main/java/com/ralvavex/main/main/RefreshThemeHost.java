/*
 * Theme host whose load callback takes the manager's resume path instead of the first-load path.
 */
package com.ralvavex.main.main;

import android.content.Context;

/**
 * Host of a theme view rebuilt by refreshLock: its load ends the loading view through
 * finishResume.
 */
class RefreshThemeHost extends ThemeHost
{
  RefreshThemeHost(LockViewManager manager, Context context)
  {
    super(manager, context);
  }

  @Override
  public void onThemeLoaded()
  {
    this.manager.finishResume();
  }
}
