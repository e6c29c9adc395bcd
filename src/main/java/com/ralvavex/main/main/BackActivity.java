/*
 * A static field tracks the latest instance so that finishInstance can close it from elsewhere in
 * the package.
 */
package com.ralvavex.main.main;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started behind the lock windows; it shows the lock, or rebuilds it when started with
 * needRefresh.
 */
public class BackActivity extends Activity
{
  private static BackActivity instance;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    instance = this;
    LockViewManager manager = LockViewManager.getInstance(this);
    // The extra reads false when absent, so a plain start shows the lock.
    if (getIntent().getBooleanExtra("needRefresh", false))
      manager.refreshLock();
    else
      manager.showLock();
  }

  @Override
  protected void onDestroy()
  {
    // A newer instance may already have replaced the field; clearing only our own keeps it.
    if (instance == this)
      instance = null;
    super.onDestroy();
  }

  static void finishInstance()
  {
    if (instance != null)
    {
      instance.finish();
      instance = null;
    }
  }
}
