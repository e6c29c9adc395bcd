/*
 * Frame layout that tracks whether it is attached to a window.
 */
package com.ralvavex.main.main;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The lock window's root; attached while the window manager holds it.
 */
class LockRootView extends FrameLayout
{
  boolean attached;

  LockRootView(LockViewManager manager, Context context)
  {
    super(context);
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // FinishLoadTask reads this flag to avoid adding the overlay to the window manager twice.
    this.attached = true;
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    this.attached = false;
  }
}
