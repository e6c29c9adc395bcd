/*
 * Base for the objects a theme runtime calls back through JoySysCallObserver; subclasses decide
 * what a finished load does. Its answers come from the "config" preferences and the manager.
 */
package com.ralvavex.main.main;

import android.content.Context;

import com.hijoy.lock.core.LockSupport;
import com.ralvavex.main.lock.screenlock.ScreenLockPolicy;
import com.ralvavex.screen.JoySysCallObserver;
import com.ralvavex.view.ViewProxy;

/**
 * The lock as the theme's host. The theme calls it from its own thread, so its requests reach the
 * views through postToMain.
 */
abstract class ThemeHost
  implements JoySysCallObserver
{
  final LockViewManager manager;
  private String packageName;

  ThemeHost(LockViewManager manager, Context context)
  {
    this.manager = manager;
    // Theme package read once at construction; setPackageName replaces it.
    this.packageName = ScreenLockPolicy.getThemePackage(context);
  }

  void setPackageName(String packageName)
  {
    this.packageName = packageName;
  }

  void onShow()
  {
    ViewProxy.restartTimer();
  }

  @Override
  public boolean isThemeOld()
  {
    // Case-insensitive match against "true"; a missing key gives null, which never matches, so the
    // theme counts as new.
    return Boolean.toString(true).equalsIgnoreCase(LockSupport.getConfig("is_old"));
  }

  @Override
  public boolean isThemeTranslucent()
  {
    return this.manager.isTranslucent();
  }

  @Override
  public void requestUnlock()
  {
    this.manager.postToMain(new Runnable()
    {
      @Override
      public void run()
      {
        // Passes no action, unlike ActionActivity, which passes its pending one.
        ThemeHost.this.manager.showUnlockView(null);
      }
    });
  }

  @Override
  public void requestHide()
  {
    this.manager.postToMain(new Runnable()
    {
      @Override
      public void run()
      {
        ThemeHost.this.manager.hideLock();
      }
    });
  }
}
