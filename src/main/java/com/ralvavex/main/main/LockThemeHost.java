/*
 * Theme host whose load callback takes the manager's first-load path.
 */
package com.ralvavex.main.main;

import android.content.Context;

/**
 * Host of the first theme view: its load ends the loading view through finishLoad.
 */
class LockThemeHost extends ThemeHost
{
  LockThemeHost(LockViewManager manager, Context context)
  {
    super(manager, context);
  }

  @Override
  public void onThemeLoaded()
  {
    this.manager.finishLoad();
  }
}
