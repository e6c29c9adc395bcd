/*
 * Keeps the unlock view that the manager holds at construction time and calls
 * ThemeMessenger.setShowing(false) from the pre-draw callback. It then unregisters itself from
 * that same view's tree observer.
 */
package com.ralvavex.main.main;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Once an unlock view is drawn the theme behind it pauses; it listens for that first draw only.
 */
class UnlockPreDrawListener
  implements ViewTreeObserver.OnPreDrawListener
{
  private final View view;

  UnlockPreDrawListener(LockViewManager manager)
  {
    // Reads manager.unlockView at construction, so the manager must set that field before it
    // creates this listener; a null view here would fail on the first callback.
    this.view = manager.unlockView;
  }

  @Override
  public boolean onPreDraw()
  {
    ThemeMessenger.setShowing(false);
    this.view.getViewTreeObserver().removeOnPreDrawListener(this);
    return true;
  }
}
