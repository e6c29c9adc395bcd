/*
 * Gesture callbacks for the float ball that share the ball's layout params with the window
 * manager.
 */
package com.ralvavex.main.main;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * On the float ball: a tap opens the float window, a drag moves the ball under the finger.
 */
class FloatGestureListener extends GestureDetector.SimpleOnGestureListener
{
  private final LockViewManager manager;
  private final WindowManager.LayoutParams params;

  FloatGestureListener(LockViewManager manager, WindowManager.LayoutParams params)
  {
    this.manager = manager;
    this.params = params;
  }

  @Override
  public boolean onDown(MotionEvent e)
  {
    // Returning true on down lets the detector keep receiving the gesture; false would drop the
    // taps and drags that follow.
    return true;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e)
  {
    this.manager.floatWindow.setVisibility(View.VISIBLE);
    return true;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    // Centers the ball on the finger in screen coordinates: width 100 and raw x 300 give x 250.
    this.params.x = ((int)e2.getRawX() - this.params.width / 2);
    this.params.y = ((int)e2.getRawY() - this.params.height / 2);
    // Changed params take effect only through this update.
    this.manager.windowManager.updateViewLayout(this.manager.floatContainer, this.params);
    return true;
  }
}
