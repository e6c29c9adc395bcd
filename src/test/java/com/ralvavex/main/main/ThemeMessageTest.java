/*
 * Checks what the theme runtime receives: status messages that wait until the lock shows,
 * theme-pack messages addressed by package, weather fetched on network changes, and time ticks and
 * lifecycle calls. Everything is read back from the "JoyGame" log through themeMessages and count,
 * and weather comes from a local HTTP server.
 */
package com.ralvavex.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;

import com.ralvavex.main.bus.events.ThemeActionEvent;
import com.ralvavex.main.lock.receiver.ThemePackMessageReceiver;
import com.ralvavex.main.lock.screenlock.LockApplication;
import com.ralvavex.engine.Gdx;
import com.ralvavex.view.ViewProxy;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ThemeMessageTest extends LockTestSupport
{
  private static List<JSONObject> messagesOfType(int type) throws Exception
  {
    // Only messages that start with "{" are parsed as JSON; optInt yields 0 when there is no type.
    List<JSONObject> found = new ArrayList<JSONObject>();
    for (String message : themeMessages())
      if (message.startsWith("{") && new JSONObject(message).optInt("type") == type)
        found.add(new JSONObject(message));
    return found;
  }

  private static int count(String log)
  {
    int n = 0;
    // Counts log lines by prefix, which also picks up time, resume, pause and dispose lines as
    // well as messages.
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JoyGame"))
      if (item.msg.startsWith(log))
        n++;
    return n;
  }

  private static Intent themePackMessage(String packageName, String message)
  {
    return new Intent(ThemePackMessageReceiver.actionThemePostSetting).putExtra("packageName", packageName).putExtra("message", message);
  }

  @Test
  public void statusMessagesAreParkedUntilTheLockShows() throws Exception
  {
    // Screen-off without running BackActivity leaves the lock unshown, so the messages below must
    // wait.
    send(new Intent(Intent.ACTION_SCREEN_OFF));
    LockViewManager manager = LockViewManager.getInstance(this.app);
    // level 2 of scale 3 is expected to become 2 * 100 / 3 = 66 after integer truncation.
    send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", 2).putExtra("level", 2).putExtra("scale", 3));
    send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
    manager.reportMessage("free");
    // Nothing may reach the theme until the lock shows.
    assertTrue(themeMessages().isEmpty());

    runStartedActivity(BackActivity.class);
    JSONObject battery = messagesOfType(1).get(0);
    assertEquals(2, battery.getInt("statu"));
    assertEquals(66, battery.getInt("battery"));
    JSONObject wifi = messagesOfType(2).get(0);
    assertEquals(((WifiManager)this.app.getSystemService(Context.WIFI_SERVICE)).getWifiState(), wifi.getInt("statu"));
    assertTrue(wifi.has("strength"));
    // Exactly one type 5 message is expected to be sent when the lock shows.
    assertEquals(1, messagesOfType(5).size());
    // The message reported while waiting arrives after the status messages.
    assertEquals("free", themeMessages().get(themeMessages().size() - 1));
  }

  @Test
  public void themePackMessagesReachTheirThemeOnce() throws Exception
  {
    lockOnScreenOff();
    // A message for the running app's own package reaches the current theme at once.
    send(themePackMessage(this.app.getPackageName(), "for the current theme"));
    assertEquals(1, Collections.frequency(themeMessages(), "for the current theme"));
    // A message for another package is held back while that theme is not current.
    send(themePackMessage("com.example.theme", "for the next theme"));
    assertFalse(themeMessages().contains("for the next theme"));

    PackageInfo theme = new PackageInfo();
    theme.packageName = "com.example.theme";
    shadowOf(this.app.getPackageManager()).installPackage(theme);
    // Installing that package and selecting it makes it the current theme once the lock is
    // rebuilt.
    LockApplication.getPreferences().edit().putString("theme_package", "com.example.theme").commit();
    // Two theme changes, each followed by the BackActivity it starts, show that the held message
    // is delivered once and not replayed.
    for (int i = 0; i < 2; i++)
    {
      EventBus.getDefault().post(new ThemeActionEvent(1, null));
      runStartedActivity(BackActivity.class);
    }
    assertEquals(1, Collections.frequency(themeMessages(), "for the next theme"));
  }

  @Test
  public void networkChangeFetchesTheWeatherForTheTheme() throws Exception
  {
    // Port 0 lets the system pick a free port, which is then written into the url preference.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/weather/", exchange -> {
      // substring(9) drops "/weather/", so a request for /weather/Paris answers "sunny in Paris".
      byte[] body = ("sunny in " + exchange.getRequestURI().getPath().substring(9)).getBytes("UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    // The "shop" preferences supply the city and the base URL that the city is appended to.
    this.app.getSharedPreferences("shop", Context.MODE_PRIVATE).edit().putString("city", "Paris")
        .putString("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/weather/").commit();
    lockOnScreenOff();
    // Type 5 messages already sent while locking are skipped, so the weather message is the first
    // one after them.
    int before = messagesOfType(5).size();
    try
    {
      send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
      // Waits for the single type 5 message with status 1. The server is stopped in finally even
      // on a timeout, so its thread does not outlive the test.
      runUntil(() -> count("message {\"type\":5,\"status\":1") == 1);
    }
    finally
    {
      server.stop(0);
    }
    JSONObject weather = messagesOfType(5).get(before);
    assertEquals("Paris", weather.getString("city"));
    assertEquals("sunny in Paris", weather.getString("message"));

    // With the server stopped, a second network change must not produce another status 1 message
    // within a second.
    send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    Thread.sleep(1000L);
    assertEquals(1, count("message {\"type\":5,\"status\":1"));
  }

  @Test
  public void themeRuntimeGetsTimeLifecycleAndMessages() throws Exception
  {
    LockViewManager manager = lockOnScreenOff();
    // The engine's graphics view sits inside the lock view's container.
    assertSame(Gdx.app.getGraphics().getView(), ((ViewGroup)manager.lockView.getChildAt(0)).getChildAt(0));
    runUntil(() -> count("time ") >= 2);
    int times = count("time ");
    // Ticks must keep coming after the timer is restarted.
    ViewProxy.restartTimer();
    runUntil(() -> count("time ") > times);

    int resumes = count("resume");
    int pauses = count("pause");
    // onShow logs one resume and setShowing(false) logs one pause, with sendMessage passing its
    // text straight through.
    ThemeMessenger.onShow();
    ThemeMessenger.setShowing(false);
    ThemeMessenger.sendMessage("hello");
    assertEquals(resumes + 1, count("resume"));
    assertEquals(pauses + 1, count("pause"));
    assertEquals("hello", themeMessages().get(themeMessages().size() - 1));

    // After a reset, refreshLock connects the theme again and leaves no loading view.
    ThemeMessenger.reset();
    assertFalse(ThemeMessenger.isConnected());
    manager.refreshLock();
    idle();
    assertTrue(ThemeMessenger.isConnected());
    assertNull(manager.loadingView);

    // Even while the runtime is paused, refreshing puts the same graphics view back.
    ViewProxy.pause(true);
    ThemeMessenger.reset();
    manager.refreshLock();
    idle();
    assertSame(Gdx.app.getGraphics().getView(), ((ViewGroup)manager.lockView.getChildAt(0)).getChildAt(0));

    ViewProxy.destroy(true);
    // Two dispose lines are expected over the whole test.
    assertEquals(2, count("dispose"));
  }
}
