/*
 * Click listener that starts a memory clean through LockViewManager on each tap.
 */
package com.ralvavex.main.main;

import android.view.View;

/**
 * A tap on the memory bar cleans memory.
 */
class MemoryClickListener
  implements View.OnClickListener
{
  private final LockViewManager manager;

  MemoryClickListener(LockViewManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onClick(View view)
  {
    this.manager.startClean();
  }
}
