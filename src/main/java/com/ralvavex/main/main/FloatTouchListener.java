/*
 * Touch listener that passes every event to a gesture detector.
 */
package com.ralvavex.main.main;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the float ball's touches to its gesture detector.
 */
class FloatTouchListener
  implements View.OnTouchListener
{
  private final GestureDetector detector;

  FloatTouchListener(LockViewManager manager, GestureDetector detector)
  {
    this.detector = detector;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // The detector's answer decides whether the view keeps receiving the gesture, which rests on
    // onDown returning true.
    return this.detector.onTouchEvent(event);
  }
}
