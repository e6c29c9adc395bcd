/*
 * Black cover with a centered spinner, holding one finish listener that its owner sets.
 */
package com.ralvavex.main.main;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Covers the theme view while the theme loads; finish() tells its finish listener.
 */
class LoadingView extends FrameLayout
{
  private Runnable finishListener;

  LoadingView(Context context)
  {
    super(context);
    // Opaque black hides the theme view behind it until the cover is removed.
    setBackgroundColor(Color.BLACK);
    addView(new ProgressBar(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }

  void setOnFinishListener(Runnable listener)
  {
    this.finishListener = listener;
  }

  void finish()
  {
    // With no listener set, finish does nothing; a new listener replaces the old one.
    if (this.finishListener != null)
      this.finishListener.run();
  }
}
