/*
 * The pending action is static and stays after use, so setAction must run before each start;
 * otherwise the unlock view gets the previous action or null.
 */
package com.ralvavex.main.main;

import android.app.Activity;
import android.os.Bundle;

/**
 * Runs an action that needs the lock out of the way: it asks for the unlock, which runs the
 * action.
 */
public class ActionActivity extends Activity
{
  private static ActionActivity instance;
  private static Runnable action;

  static void setAction(Runnable runnable)
  {
    action = runnable;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    instance = this;
    LockViewManager.getInstance(this).showUnlockView(action);
  }

  @Override
  protected void onDestroy()
  {
    // Only the tracked instance clears the field, so a newer instance that replaced it stays
    // reachable for finishInstance.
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
