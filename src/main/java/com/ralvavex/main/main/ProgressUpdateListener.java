/*
 * Animator update listener that mirrors each animated value into LockViewManager and the float
 * window.
 */
package com.ralvavex.main.main;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Each animation step of the memory figure moves the bar and its text.
 */
class ProgressUpdateListener
  implements ValueAnimator.AnimatorUpdateListener
{
  private final LockViewManager manager;

  ProgressUpdateListener(LockViewManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation)
  {
    // The animator must yield Integer values; any other type fails this cast.
    int value = (Integer)animation.getAnimatedValue();
    // Stored so a later animation and LockAnimatorListener start or end from the figure shown.
    this.manager.progressValue = value;
    this.manager.floatWindow.getMemoryProgress().setProgress(value);
    this.manager.floatWindow.setText(value + "%");
  }
}
