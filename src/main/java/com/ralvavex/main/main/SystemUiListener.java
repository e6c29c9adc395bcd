/*
 * Listener that reapplies the manager's stored immersive flags to both lock windows.
 */
package com.ralvavex.main.main;

import android.view.View;

/**
 * When the system bars come back (SYSTEM_UI_FLAG_FULLSCREEN cleared), hides them again.
 */
class SystemUiListener
  implements View.OnSystemUiVisibilityChangeListener
{
  private final LockViewManager manager;

  SystemUiListener(LockViewManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onSystemUiVisibilityChange(int visibility)
  {
    // Any visibility without the fullscreen bit triggers the reset; the lock root and the overlay
    // root both get the same flags.
    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
    {
      this.manager.lockView.setSystemUiVisibility(this.manager.immersiveUiFlags);
      this.manager.overlayView.setSystemUiVisibility(this.manager.immersiveUiFlags);
    }
  }
}
