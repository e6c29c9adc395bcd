/*
 * Click listener on the float window's root.
 */
package com.ralvavex.main.main;

import android.view.View;

/**
 * A tap on the float window outside its panel closes it.
 */
class FloatWindowClickListener
  implements View.OnClickListener
{
  private final LockViewManager manager;

  FloatWindowClickListener(LockViewManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onClick(View view)
  {
    // GONE hides the window without removing it, so a tap on the ball shows it again.
    this.manager.floatWindow.setVisibility(View.GONE);
  }
}
