/*
 * Gives every lock test its Robolectric runner, application and helpers. Before each test it
 * resets, through reflection, the statics that outlive a test in the shared JVM, and unregisters
 * any manager left on the default EventBus. The helpers deliver broadcasts and run the main
 * looper, run activities the app started, poll for conditions across threads, and read what the
 * theme received from the "JoyGame" log tag.
 */
package com.ralvavex.main.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hijoy.lock.core.ShopSync;
import com.ralvavex.main.lock.receiver.ScreenStateReceiver;
import com.ralvavex.screen.JoyGame;
import com.ralvavex.view.ViewProxy;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric starts LockApplication from the manifest for each test, but the app's statics live
 * on in the test JVM: they are set back to a fresh process's values first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LockTestSupport
{
  /**
   * Set in freshProcess before each test; the helpers use it to send broadcasts and read started
   * activities.
   */
  Application app;

  @Before
  public void freshProcess() throws Exception
  {
    this.app = RuntimeEnvironment.getApplication();
    // The default EventBus is itself static, so a manager from an earlier test would otherwise
    // keep receiving this test's events.
    Object old = setStatic(LockViewManager.class, "instance", null);
    if (old != null)
      EventBus.getDefault().unregister(old);
    setStatic(LockViewManager.class, "lockState", 3);
    setStatic(LockViewManager.class, "pendingBackActivity", false);
    setStatic(ScreenStateReceiver.class, "keyguardLock", null);
    ScreenStateReceiver.pendingRelock = false;
    // Cancelling the old timer stops its thread from firing into the new test.
    Timer timer = (Timer)setStatic(ViewProxy.class, "timer", null);
    if (timer != null)
      timer.cancel();
    setStatic(ViewProxy.class, "context", null);
    setStatic(ViewProxy.class, "app", null);
    setStatic(ViewProxy.class, "pauseDone", false);
    setStatic(ThemeMessenger.class, "connected", false);
    setStatic(JoyGame.class, "instance", null);
    setStatic(ShopSync.class, "instance", null);
    setStatic(BackActivity.class, "instance", null);
    setStatic(ActionActivity.class, "instance", null);
  }

  /**
   * Returns the previous value so the caller can clean up what it replaces.
   */
  private static Object setStatic(Class<?> owner, String name, Object value) throws Exception
  {
    Field field = owner.getDeclaredField(name);
    // Needed because most of these fields are private.
    field.setAccessible(true);
    Object old = field.get(null);
    field.set(null, value);
    return old;
  }

  static void idle()
  {
    // Runs every task that is due now on the main looper, without moving its clock forward.
    shadowOf(Looper.getMainLooper()).idle();
  }

  void send(Intent intent)
  {
    // A broadcast is only delivered once the main looper runs, so the receiver's work is done on
    // return.
    this.app.sendBroadcast(intent);
    idle();
  }

  /**
   * Runs the activity that the app last started, as Android would.
   */
  void runStartedActivity(Class<? extends android.app.Activity> type)
  {
    // getNextStartedActivity removes the intent from the queue, so each started activity can be
    // run only once.
    Intent intent = shadowOf(this.app).getNextStartedActivity();
    org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
    // setup drives the activity through create, start, resume and the rest of its start-up, with
    // the same intent the app sent.
    Robolectric.buildActivity(type, intent).setup();
    idle();
  }

  /**
   * The screen goes off with the lock enabled, and the lock shows through BackActivity.
   */
  LockViewManager lockOnScreenOff()
  {
    send(new Intent(Intent.ACTION_SCREEN_OFF));
    runStartedActivity(BackActivity.class);
    // getInstance returns the manager that the screen-off and BackActivity flow has set up.
    return LockViewManager.getInstance(this.app);
  }

  /**
   * Lets worker threads and the main looper run until the condition holds, for up to 10 s.
   */
  static void runUntil(BooleanSupplier condition) throws InterruptedException
  {
    long end = System.currentTimeMillis() + 10000L;
    // The condition is checked first, so one that already holds returns at once.
    while (!condition.getAsBoolean())
    {
      org.junit.Assert.assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(10L);
      // Each round gives worker threads 10 ms, then advances the main looper clock by 100 ms and
      // runs what falls due, so timers and posted work also make progress.
      ShadowLooper.idleMainLooper(100L, TimeUnit.MILLISECONDS);
    }
  }

  /**
   * What the theme received through ThemeMessenger, in order.
   */
  static List<String> themeMessages()
  {
    List<String> messages = new ArrayList<String>();
    // A line "message X" yields X; the 8-character prefix "message " is cut off.
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JoyGame"))
      if (item.msg.startsWith("message "))
        messages.add(item.msg.substring(8));
    return messages;
  }
}
