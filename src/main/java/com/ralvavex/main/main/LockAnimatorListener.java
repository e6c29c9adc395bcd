/*
 * Animator end listener that copies the final memory figure to the float ball.
 */
package com.ralvavex.main.main;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * At the end of each animation of the memory figure the float ball shows the final figure.
 */
class LockAnimatorListener extends AnimatorListenerAdapter
{
  private final LockViewManager manager;

  LockAnimatorListener(LockViewManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onAnimationEnd(Animator animation)
  {
    // progressValue holds the last value ProgressUpdateListener set, so the ball's text matches
    // the bar.
    this.manager.floatView.setText(this.manager.progressValue + "%");
  }
}
