/*
 * Keeps a static connected flag beside static calls into the theme engine: createLockView sets it
 * and reset clears it, so isConnected tells whether a theme view was built since the last reset.
 */
package com.ralvavex.main.main;

import android.content.Context;
import android.view.View;

import com.ralvavex.view.ViewProxy;

/**
 * The lock's side of the theme runtime: each call goes to ViewProxy. Connected once a theme view
 * exists, until reset.
 */
public class ThemeMessenger
{
  private static boolean connected;

  static View createLockView(Context context, Context themeContext, ThemeHost host)
  {
    View view = ViewProxy.createView(context, themeContext, host);
    // Set only after createView returns, so a throw leaves the flag false.
    connected = true;
    return view;
  }

  static boolean isConnected()
  {
    return connected;
  }

  public static void sendMessage(String message)
  {
    ViewProxy.postMessage(message);
  }

  static void onShow()
  {
    ViewProxy.resume();
  }

  static void setShowing(boolean showing)
  {
    // true resumes just as onShow does; false pauses.
    if (showing)
      ViewProxy.resume();
    else
      ViewProxy.pause(false);
  }

  /**
   * The engine keeps its view and the theme reloads for the next host.
   */
  static void reset()
  {
    ViewProxy.destroy(false);
    // Cleared after destroy, so isConnected stays true until destroy returns.
    connected = false;
  }
}
