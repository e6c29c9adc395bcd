package com.ralvavex.main.main;

import android.content.Context;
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
    setBackgroundColor(-16777216);
    addView(new ProgressBar(context), new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
  }

  void setOnFinishListener(Runnable listener)
  {
    this.finishListener = listener;
  }

  void finish()
  {
    if (this.finishListener != null)
      this.finishListener.run();
  }
}
