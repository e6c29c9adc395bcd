/*
 * Subclass of LockRootView that adds no behaviour, only a separate type for the overlay window.
 */
package com.ralvavex.main.main;

import android.content.Context;

/**
 * The overlay window's root, above the lock window; it holds the unlock views.
 */
class LockOverlayView extends LockRootView
{
  LockOverlayView(LockViewManager manager, Context context)
  {
    super(manager, context);
  }
}
