/*
 * Holds one static factory for a theme-drawn unlock view; as written, it ignores both the callback
 * and the context and always returns null.
 */
package com.ralvavex.main.main;

import android.content.Context;
import android.view.View;

/**
 * Unlock views that the theme itself supplies, asked for in system-lock mode only.
 */
class UnlockViews
{
  /**
   * The theme's own unlock view, or null when it has none; the theme runtime here offers none,
   * so the pattern or password view follows.
   */
  static View createThemeUnlockView(Runnable callback, Context context)
  {
    return null;
  }
}
