/*
 * Checks when the lock shows, hides and comes back, as broadcasts, EventBus events and theme host
 * requests reach the app. Each test starts from the lock shown by lockOnScreenOff and then reads
 * LockViewManager's static lock state and the visibility and attachment of its lock and overlay
 * views. State 3 is the value LockTestSupport resets to, and it is also what keyguard-done and
 * disabling leave; 1 accompanies a visible lock, and 2 follows a theme hide request.
 */
package com.ralvavex.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.ralvavex.main.bus.events.ThemeActionEvent;
import com.ralvavex.main.lock.receiver.ScreenStateReceiver;
import com.ralvavex.main.lock.screenlock.ScreenLockPolicy;

import de.greenrobot.event.EventBus;

import java.util.Collections;

import org.junit.Test;

public class LockScreenTest extends LockTestSupport
{
  /**
   * Visibility 8 is View.GONE; both the lock view and the overlay are expected to be gone
   * together.
   */
  private static void assertHidden(LockViewManager manager, int state)
  {
    assertEquals(state, LockViewManager.getLockState());
    assertEquals(8, manager.lockView.getVisibility());
    assertEquals(8, manager.overlayView.getVisibility());
  }

  @Test
  public void screenOffShowsTheLockWithItsThemeOnceLoaded()
  {
    LockViewManager manager = lockOnScreenOff();
    assertEquals(1, LockViewManager.getLockState());
    assertTrue(manager.lockView.attached);
    assertTrue(manager.overlayView.attached);
    // A loaded theme means the lock view holds exactly one container, and that container holds one
    // view.
    assertEquals(1, manager.lockView.getChildCount());
    assertEquals(0, manager.lockView.getVisibility());
    assertEquals(1, ((ViewGroup)manager.lockView.getChildAt(0)).getChildCount());
  }

  @Test
  public void noLockWhileACallIsActive()
  {
    // With a call off-hook, turning the screen off must neither start BackActivity nor change the
    // lock state.
    shadowOf((TelephonyManager)this.app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
    send(new Intent(Intent.ACTION_SCREEN_OFF));
    assertNull(shadowOf(this.app).getNextStartedActivity());
    assertEquals(3, LockViewManager.getLockState());
  }

  @Test
  public void screenOnShowsTheLockAgainWithTheParkedMessage()
  {
    LockViewManager manager = lockOnScreenOff();
    // The message reported while the lock shows is expected to reach the theme a second time when
    // the lock shows again, so it appears twice in the log.
    manager.reportMessage("{\"type\":7}");
    send(new Intent("com.android.action.joyKeyguardDone"));
    send(new Intent(Intent.ACTION_SCREEN_ON));
    assertEquals(1, LockViewManager.getLockState());
    assertEquals(0, manager.lockView.getVisibility());
    assertEquals(2, Collections.frequency(themeMessages(), "{\"type\":7}"));
  }

  @Test
  public void keyguardDoneUnlocks()
  {
    LockViewManager manager = lockOnScreenOff();
    send(new Intent("com.android.action.joyKeyguardDone"));
    assertHidden(manager, 3);
  }

  @Test
  public void disableLockTakesTheWindowsAwayForGood()
  {
    LockViewManager manager = lockOnScreenOff();
    // Disabling clears the policy flag and detaches both windows. A later screen-off shows that
    // the lock does not return.
    send(new Intent("com.ralvavex.action.disablelock"));
    assertFalse(ScreenLockPolicy.isLockEnabled());
    assertFalse(manager.lockView.attached);
    assertFalse(manager.overlayView.attached);
    assertEquals(3, LockViewManager.getLockState());
    send(new Intent(Intent.ACTION_SCREEN_OFF));
    assertNull(shadowOf(this.app).getNextStartedActivity());
    assertFalse(manager.lockView.attached);
    assertEquals(3, LockViewManager.getLockState());
  }

  @Test
  public void themeHideRequestHidesTheLock()
  {
    LockViewManager manager = lockOnScreenOff();
    // requestHide is handled through the main looper, so idle must run before the asserts.
    manager.themeHost.requestHide();
    idle();
    assertHidden(manager, 2);
  }

  @Test
  public void homeBringsAHiddenLockBackAndRecentAppsClosesTheDialogs()
  {
    LockViewManager manager = lockOnScreenOff();
    manager.themeHost.requestHide();
    idle();
    // A home key press while the lock is hidden shows the lock and its overlay again.
    send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
    assertEquals(1, LockViewManager.getLockState());
    assertEquals(0, manager.lockView.getVisibility());
    assertEquals(0, manager.overlayView.getVisibility());
    // For the recent-apps reason, the app is expected to broadcast its own CLOSE_SYSTEM_DIALOGS
    // without a reason extra.
    send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
    Intent last = null;
    // getBroadcastIntents keeps the order in which broadcasts were sent, including this test's
    // own, so the last entry is the app's reply.
    for (Intent intent : shadowOf(this.app).getBroadcastIntents())
      last = intent;
    assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, last.getAction());
    assertFalse(last.hasExtra("reason"));
    assertEquals(1, LockViewManager.getLockState());
  }

  @Test
  public void themeChangeUnlocksAndRebuildsTheLock()
  {
    LockViewManager manager = lockOnScreenOff();
    // Event type 1 is a theme change: it unlocks, marks a relock as pending and restarts
    // BackActivity with needRefresh.
    EventBus.getDefault().post(new ThemeActionEvent(1, null));
    assertTrue(ScreenStateReceiver.pendingRelock);
    assertEquals(8, manager.overlayView.getVisibility());
    Intent intent = shadowOf(this.app).peekNextStartedActivity();
    assertTrue(intent.getBooleanExtra("needRefresh", false));
    runStartedActivity(BackActivity.class);
    // Running that activity rebuilds the lock around a RefreshThemeHost with the theme view back
    // in place.
    assertTrue(manager.themeHost instanceof RefreshThemeHost);
    assertEquals(1, manager.lockView.getChildCount());
    assertEquals(0, manager.lockView.getVisibility());
  }

  @Test
  public void themeSettingsOpenForTheGivenPackageOnly()
  {
    LockViewManager manager = lockOnScreenOff();
    // Event type 2 without theme_pkg_name starts nothing; with the extra, it opens the setting
    // action aimed at that package only.
    EventBus.getDefault().post(new ThemeActionEvent(2, new Bundle()));
    assertNull(shadowOf(this.app).getNextStartedActivity());
    Bundle extras = new Bundle();
    extras.putString("theme_pkg_name", "com.example.theme");
    EventBus.getDefault().post(new ThemeActionEvent(2, extras));
    Intent intent = shadowOf(this.app).getNextStartedActivity();
    assertEquals("com.ralvavex.screen.start.theme.setting", intent.getAction());
    assertEquals("com.example.theme", intent.getPackage());
  }
}
