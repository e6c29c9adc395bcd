/*
 * Drives the floating memory ball and its panel through Robolectric. Memory figures are faked
 * through the shadow ActivityManager, touches are dispatched as raw MotionEvents, and the
 * quick-setting icons are checked against the drawable resource each one was created from. Every
 * test first locks the screen through LockTestSupport.lockOnScreenOff, because the ball and panel
 * belong to the LockViewManager that this creates.
 */
package com.ralvavex.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.funny.touch.locker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FloatBallTest extends LockTestSupport
{
  private ActivityManager activityManager()
  {
    return (ActivityManager)this.app.getSystemService(Context.ACTIVITY_SERVICE);
  }

  /**
   * Sets free memory as a share of LockViewManager.totalMemory, which is scaled by 1024 here to
   * match the byte count in MemoryInfo.availMem.
   */
  private void setAvailableMemory(int percent)
  {
    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    // The multiplication comes before the division, so truncation only happens at the end; with
    // percent 30, availMem becomes 30% of the total and the ball is expected to show 70% used.
    info.availMem = LockViewManager.totalMemory * 1024L * percent / 100L;
    shadowOf(activityManager()).setMemoryInfo(info);
  }

  private static String ballText(LockViewManager manager)
  {
    return ((TextView)manager.floatView.findViewById(R.id.ram_text)).getText().toString();
  }

  private static void touch(View view, int action, float x, float y)
  {
    long now = SystemClock.uptimeMillis();
    // The down time equals the event time and meta state is 0. Each event goes straight to
    // dispatchTouchEvent, so no looper is needed to deliver it.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }

  private static void tap(View view, float x, float y)
  {
    touch(view, MotionEvent.ACTION_DOWN, x, y);
    touch(view, MotionEvent.ACTION_UP, x, y);
    // Idles the main looper so that click handlers posted by the touch sequence run before the
    // caller asserts.
    idle();
  }

  private static void assertIcon(int drawable, View icon)
  {
    // getCreatedFromResId identifies the resource the ImageView's current drawable came from, so a
    // swapped icon shows up even when the view itself is the same.
    assertEquals(drawable, shadowOf(((ImageView)icon).getDrawable()).getCreatedFromResId());
  }

  @Test
  public void floatBallShowsTheRamFigureOpensOnTapClosesOutsideAndMovesOnDrag() throws Exception
  {
    setAvailableMemory(30);
    final LockViewManager manager = lockOnScreenOff();
    // Polls rather than idling once, giving any background work that sets the figure up to 10 s to
    // finish.
    runUntil(() -> "70%".equals(ballText(manager)));
    assertTrue(manager.floatContainer.isAttachedToWindow());
    // 8 is View.GONE: the ball is attached but its panel starts closed.
    assertEquals(8, manager.floatWindow.getVisibility());

    // A tap on the ball opens the panel (0 is View.VISIBLE).
    tap(manager.floatContainer, 10, 10);
    assertEquals(0, manager.floatWindow.getVisibility());
    View panel = manager.floatWindow.findViewById(R.id.linearLayout1);
    // A tap 10 px inside the panel's top-left corner leaves it open.
    tap(manager.floatWindow, panel.getLeft() + 10, panel.getTop() + 10);
    assertEquals(0, manager.floatWindow.getVisibility());
    // A tap 5 px above the panel's top edge counts as outside and closes it.
    tap(manager.floatWindow, 5, panel.getTop() - 5);
    assertEquals(8, manager.floatWindow.getVisibility());

    // A down, move and up sequence is a drag, not a tap.
    touch(manager.floatContainer, MotionEvent.ACTION_DOWN, 10, 10);
    touch(manager.floatContainer, MotionEvent.ACTION_MOVE, 200, 300);
    touch(manager.floatContainer, MotionEvent.ACTION_UP, 200, 300);
    idle();
    // Reads the layout params that the window manager actually holds for the ball's window,
    // through the hidden ViewRootImpl field.
    WindowManager.LayoutParams window = manager.floatContainer.getViewRootImpl().mWindowAttributes;
    // The drag centres the window on the pointer: with a width of 100, x would be 200 - 50 = 150.
    assertEquals(200 - window.width / 2, window.x);
    assertEquals(300 - window.height / 2, window.y);
    // Ending a drag must not open the panel the way a tap does.
    assertEquals(8, manager.floatWindow.getVisibility());
  }

  @Test
  public void quickSettingsChangeTheSystemAndTheirIcons()
  {
    // The settings below give every quick setting a known starting state before the panel is
    // shown.
    LockViewManager manager = lockOnScreenOff();
    View window = manager.floatWindow;
    WifiManager wifi = (WifiManager)this.app.getSystemService(Context.WIFI_SERVICE);
    TelephonyManager telephony = (TelephonyManager)this.app.getSystemService(Context.TELEPHONY_SERVICE);
    AudioManager audio = (AudioManager)this.app.getSystemService(Context.AUDIO_SERVICE);
    wifi.setWifiEnabled(true);
    telephony.setDataEnabled(true);
    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    Settings.System.putInt(this.app.getContentResolver(), "vibrate_when_ringing", 0);
    Settings.System.putInt(this.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
    Settings.System.putInt(this.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
    // The icons are expected to be read from the system state when the panel becomes visible.
    window.setVisibility(View.VISIBLE);

    View icon = window.findViewById(R.id.float_wifi);
    // wifi_1 marks Wi-Fi on and wifi_2 marks it off; the data icon below follows the same 1/2
    // pattern.
    assertIcon(R.drawable.wifi_1, icon);
    icon.performClick();
    assertFalse(wifi.isWifiEnabled());
    assertIcon(R.drawable.wifi_2, icon);

    icon = window.findViewById(R.id.float_digital);
    assertIcon(R.drawable.digital_1, icon);
    icon.performClick();
    assertFalse(telephony.isDataEnabled());
    assertIcon(R.drawable.digital_2, icon);

    icon = window.findViewById(R.id.float_voice);
    // A normal ringer with vibrate_when_ringing 0 shows voice_2.
    assertIcon(R.drawable.voice_2, icon);
    // Each row is the ringer mode, the vibrate_when_ringing value and the icon expected after one
    // click. The cycle runs vibrate, silent, normal with vibration, then back to normal without
    // vibration.
    int[][] modes = { { AudioManager.RINGER_MODE_VIBRATE, 0, R.drawable.voice_3 }, { AudioManager.RINGER_MODE_SILENT, 0, R.drawable.voice_4 },
        { AudioManager.RINGER_MODE_NORMAL, 1, R.drawable.voice_1 }, { AudioManager.RINGER_MODE_NORMAL, 0, R.drawable.voice_2 } };
    for (int[] mode : modes)
    {
      icon.performClick();
      assertEquals(mode[0], audio.getRingerMode());
      // vibrate_when_ringing is only meaningful, and only checked, in normal ringer mode.
      if (mode[0] == AudioManager.RINGER_MODE_NORMAL)
        assertEquals(mode[1], Settings.System.getInt(this.app.getContentResolver(), "vibrate_when_ringing", -1));
      assertIcon(mode[2], icon);
    }

    icon = window.findViewById(R.id.float_light);
    // Manual mode at level 100 shows light_3.
    assertIcon(R.drawable.light_3, icon);
    // Each row is the brightness expected after one click (-1 marks the automatic step) and its
    // icon: 180, 240, automatic, then 60.
    int[][] levels = { { 180, R.drawable.light_4 }, { 240, R.drawable.light_5 }, { -1, R.drawable.light_1 }, { 60, R.drawable.light_2 } };
    for (int[] level : levels)
    {
      icon.performClick();
      int mode = Settings.System.getInt(this.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
      // Mode 1 is automatic brightness and 0 is manual; the level is only checked in manual mode.
      assertEquals(level[0] == -1 ? 1 : 0, mode);
      if (level[0] != -1)
        assertEquals(level[0], Settings.System.getInt(this.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
      assertIcon(level[1], icon);
    }

    // Changes made while the panel is hidden must show in the icons once it is visible again.
    window.setVisibility(View.GONE);
    wifi.setWifiEnabled(true);
    Settings.System.putInt(this.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
    window.setVisibility(View.VISIBLE);
    assertIcon(R.drawable.wifi_1, window.findViewById(R.id.float_wifi));
    assertIcon(R.drawable.light_1, window.findViewById(R.id.float_light));
  }

  @Test
  public void memoryCleanCountsDownEndsOtherBackgroundAppsAndCountsUpToTheNewFigure() throws Exception
  {
    // Two cached processes, one of them this app's own. Only the other one should be killed.
    ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other.app", 2, new String[] { "com.other.app" });
    other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
    ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(this.app.getPackageName(), 1, new String[] { this.app.getPackageName() });
    own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
    shadowOf(activityManager()).setProcesses(Arrays.asList(other, own));
    setAvailableMemory(30);
    final LockViewManager manager = lockOnScreenOff();
    runUntil(() -> "70%".equals(ballText(manager)));

    final List<Integer> shown = new ArrayList<Integer>();
    // Records every value the progress animation passes through, so the count down and count up
    // can be checked.
    manager.progressAnimator.addUpdateListener(animation -> shown.add((Integer)animation.getAnimatedValue()));
    // Raising free memory to 60% makes the figure after cleaning 40% used.
    setAvailableMemory(60);
    View bar = manager.floatWindow.getMemoryProgress();
    // The first click starts the clean, which counts down from the shown 70.
    bar.performClick();
    // The main looper stays paused here, so the count down cannot end before CleanTask has measured.
    for (long end = System.currentTimeMillis() + 10000L; (manager.progressTarget != 40) && (System.currentTimeMillis() < end);)
      Thread.sleep(10L);
    // If a second click during the clean measured again, it would target 20. The asserts below
    // expect 40, so the second click is expected to change nothing.
    setAvailableMemory(80);
    bar.performClick();

    // Waits for the clean, the animation and the shown value to have all settled on the target.
    runUntil(() -> !manager.cleaning && !manager.progressAnimator.isRunning() && manager.progressValue == manager.progressTarget);
    // The animation starts at the old figure, passes 0 and ends at the new one.
    assertEquals(70, (int)shown.get(0));
    assertTrue(shown.contains(0));
    assertEquals(40, (int)shown.get(shown.size() - 1));
    assertEquals("40%", ballText(manager));
    // getBackgroundPackage holds the package most recently passed to killBackgroundProcesses, so
    // this shows that the app's own process was skipped.
    assertEquals("com.other.app", shadowOf(activityManager()).getBackgroundPackage());
    assertEquals(40, manager.floatWindow.getMemoryProgress().getProgress());
  }
}
