/*
 * Listener added for one run of the progress animator that ends the cleaning state.
 */
package com.ralvavex.main.main;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * At the end of the clean's count down: the clean is over and the bar counts up to the figure
 * that CleanTask measured.
 */
class CleanAnimatorListener extends AnimatorListenerAdapter
{
  private final LockViewManager manager;

  CleanAnimatorListener(LockViewManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onAnimationEnd(Animator animation)
  {
    // Removing itself keeps later runs of the same animator from ending the clean again.
    this.manager.progressAnimator.removeListener(this);
    this.manager.cleaning = false;
    BackgroundLoadTask.countUp(this.manager);
  }
}
