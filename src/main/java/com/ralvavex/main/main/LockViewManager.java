/*
 * Runs one lock screen built from system overlay windows: a full-screen lock window holds a theme
 * view loaded from a theme package, and a second overlay window holds the unlock views. It can
 * also show a floating ball with a panel and a memory-clean progress bar. Battery, Wi-Fi, weather
 * and free-form messages become JSON strings sent through ThemeMessenger when it is connected;
 * otherwise they wait in pending fields until flushPendingMessages sends them on a show. Views are
 * created on the first show and only hidden or re-shown afterwards, while the static lockState
 * follows each show, hide and unlock. initMainHandler must run first, on the main thread, because
 * several paths post to mainHandler; a single-thread executor runs the load and clean tasks.
 */
package com.ralvavex.main.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.hijoy.lock.config.ConfigFlags;
import com.hijoy.lock.core.LockSupport;
import com.hijoy.lock.core.ShopSync;
import com.hijoy.lock.settings.LockPreferences;
import com.hijoy.lock.settings.SecuritySettings;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.ralvavex.main.bus.events.ReadyEvent;
import com.ralvavex.main.bus.events.ThemeActionEvent;
import com.ralvavex.main.floatpoint.MyFloatView;
import com.ralvavex.main.floatpoint.MyFloatWindow;
import com.ralvavex.main.lock.receiver.ScreenStateReceiver;
import com.ralvavex.main.lock.screenlock.ScreenLockPolicy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * One instance per process, kept in a static field and reached through getInstance, so it and its
 * windows outlive any single activity.
 */
public class LockViewManager
{
  /**
   * Null until initMainHandler runs; finishLoad, finishResume and postToMain post to it, so it
   * must be set before any of them is called.
   */
  static Handler mainHandler;
  private static LockViewManager instance;
  /**
   * When true, showLockView starts BackActivity instead of showing the windows directly; each path
   * that starts BackActivity clears it.
   */
  private static boolean pendingBackActivity;
  /**
   * Starts at 3; every show path sets 1, hideLock sets 2 and unlockWithRunnable sets 3 again.
   */
  private static int lockState = 3;
  /**
   * In kB as read from /proc/meminfo; stays 0 if the file can't be read.
   */
  static long totalMemory;
  /**
   * While true, the show paths keep the overlay window gone and skip ThemeMessenger.onShow and the
   * message flush.
   */
  boolean overlayHidden;
  /**
   * Battery JSON held while ThemeMessenger is disconnected; null means nothing is waiting.
   */
  private String pendingBatteryMessage;
  /**
   * Last battery status and percentage, cached so resendBatteryMessage can rebuild the message
   * without an intent; both are 0 before the first broadcast.
   */
  private int batteryStatus;
  private int batteryLevel;
  private String pendingWifiMessage;
  private String pendingWeatherMessage;
  /**
   * Last non-null text given to reportMessage; unlike the pending fields it is never cleared, so
   * each flush sends it again.
   */
  private String lastMessage;
  /**
   * Set true when showLock first creates the views and false in finishLoad.
   */
  private boolean loading;
  FrameLayout floatContainer;
  MyFloatView floatView;
  MyFloatWindow floatWindow;
  AnimationSet floatAnimation;
  AdView adView;
  private boolean ready;
  /**
   * Current bar value; startClean animates from it down to 0, and its size sets the clean
   * duration.
   */
  int progressValue;
  int progressTarget;
  ThemeHost themeHost;
  /**
   * True from the start of a clean; startClean ignores further calls while it is set.
   */
  boolean cleaning;
  LockRootView lockView;
  private FrameLayout themeContainer;
  LockOverlayView overlayView;
  LoadingView loadingView;
  View unlockView;
  private View themeView;
  FrameLayout unlockContainer;
  private String themePackage;
  boolean unlocked;
  private long lastShowTime = -1L;
  /**
   * One worker thread, so the background load and clean tasks run one at a time in the order
   * submitted.
   */
  private final Executor executor = Executors.newSingleThreadExecutor();
  Set recordSet = new HashSet();
  /**
   * Both listeners are attached to the single shared progressAnimator, so they see every animation
   * it runs.
   */
  Animator.AnimatorListener animatorListener = new LockAnimatorListener(this);
  Animator.AnimatorListener cleanAnimatorListener = new CleanAnimatorListener(this);
  ValueAnimator progressAnimator = new ValueAnimator();
  Context context;
  /**
   * Set once in the constructor from ConfigFlags.systemLock; applied to the overlay view on API
   * 16–18.
   */
  final int overlayUiFlags;
  @SuppressLint({"InlinedApi"})
  final int lockUiFlags;
  @SuppressLint({"InlinedApi"})
  final int immersiveUiFlags;
  WindowManager windowManager;
  PowerManager powerManager;
  private WindowManager.LayoutParams lockParams;
  /**
   * A 1x1 window added and removed at once by hideLock and unlockWithRunnable after the lock
   * windows are hidden.
   */
  private WindowManager.LayoutParams dummyParams;
  WindowManager.LayoutParams overlayParams;
  private BroadcastReceiver receiver;

  // Total memory in kB, read from the first line of /proc/meminfo
  static
  {
    // Example: a first line "MemTotal:  2048000 kB" splits on whitespace into "MemTotal:",
    // "2048000" and "kB", so parts[1] gives 2048000.
    long memory = 0L;
    try
    {
      BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
      String line = reader.readLine();
      String[] parts = line.split("\\s+");
      // Logs each token with the whole first line as the tag.
      for (String part : parts)
        Log.i(line, part + "\t");
      memory = Integer.parseInt(parts[1]);
      reader.close();
    }
    catch (IOException e)
    {
    }
    // Only IOException is caught; after one, memory is still 0.
    totalMemory = memory;
  }

  @SuppressLint({"InlinedApi"})
  private LockViewManager(Context context)
  {
    // Application context, so the long-lived singleton holds no reference to the caller's context.
    this.context = context.getApplicationContext();
    // Under systemLock only layout stability is requested, with no fullscreen or immersive flags.
    if (ConfigFlags.systemLock)
    {
      this.overlayUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
      this.lockUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
      this.immersiveUiFlags = 0;
    }
    else
    {
      // Otherwise the status bar is hidden; on API 19+ the navigation bar is hidden as well, in
      // sticky immersive mode.
      this.lockUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
      this.overlayUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
      this.immersiveUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
    this.windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
    this.powerManager = ((PowerManager)context.getSystemService(Context.POWER_SERVICE));
    this.lockParams = new WindowManager.LayoutParams();
    // Both fields are set by name at run time; if either is absent the exception is only logged
    // and the window keeps its defaults.
    if (ConfigFlags.systemLock)
    {
      // Hidden window attributes, only reachable by reflection
      try
      {
        // Sets a 10000 ms user-activity timeout, then ORs bit 4 into inputFeatures so existing
        // bits are kept.
        this.lockParams.getClass().getField("userActivityTimeout").setLong(this.lockParams, 10000L);
        Field inputFeatures = this.lockParams.getClass().getField("inputFeatures");
        inputFeatures.setInt(this.lockParams, inputFeatures.getInt(this.lockParams) | 4);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // A keyboard never resizes the lock window.
    this.lockParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
    // Wraps content under systemLock; otherwise the lock window fills the screen.
    this.lockParams.width = ConfigFlags.systemLock ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT;
    this.lockParams.height = ConfigFlags.systemLock ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT;
    this.lockParams.format = PixelFormat.RGBA_8888;
    // A system alert window lies above normal app windows.
    this.lockParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    this.lockParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    // Hardware acceleration from API 11; from API 19 the window may also lay out past the screen
    // decor.
    if (Build.VERSION.SDK_INT >= 11)
      this.lockParams.flags = (this.lockParams.flags | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    if (Build.VERSION.SDK_INT >= 19)
      this.lockParams.flags = (this.lockParams.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    this.lockParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    // Only size, format and type are set; no flags.
    this.dummyParams = new WindowManager.LayoutParams();
    this.dummyParams.width = 1;
    this.dummyParams.height = 1;
    this.dummyParams.format = PixelFormat.RGBA_8888;
    this.dummyParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    this.overlayParams = new WindowManager.LayoutParams();
    this.overlayParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
    this.overlayParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    this.overlayParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    this.overlayParams.format = PixelFormat.RGBA_8888;
    // A keyguard dialog window under systemLock, otherwise a system alert like the lock window.
    this.overlayParams.type = ConfigFlags.systemLock ? WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    this.overlayParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    if (Build.VERSION.SDK_INT >= 11)
      this.overlayParams.flags = (this.overlayParams.flags | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    // Built from lockParams.flags, which at this point holds the same FULLSCREEN and hardware
    // flags as overlayParams, so any later change to the lock flags carries over here.
    if (Build.VERSION.SDK_INT >= 19)
      this.overlayParams.flags = (this.lockParams.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    this.overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    // Time and timezone actions are registered, but onReceive acts only on battery and Wi-Fi
    // actions.
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_TIME_CHANGED);
    filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    filter.addAction(Intent.ACTION_BATTERY_CHANGED);
    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
    this.receiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context receiverContext, Intent intent)
      {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action))
          onBatteryChanged(intent);
        else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action) || WifiManager.RSSI_CHANGED_ACTION.equals(action))
          onWifiChanged(receiverContext);
      }
    };
    // Registered on the application context; the only unregister is in finalize.
    this.context.registerReceiver(this.receiver, filter);
    // Subscribes the onEvent methods below for ThemeActionEvent and ReadyEvent.
    EventBus.getDefault().register(this);
    try
    {
      // First weather report; it is queued as pending if the theme isn't connected yet.
      reportWeather(0);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Creates the instance on the first call; later calls return it and ignore their context
   * argument.
   */
  public static LockViewManager getInstance(Context context)
  {
    if (instance == null)
      instance = new LockViewManager(context);
    return instance;
  }

  public static void initMainHandler()
  {
    // Handler() binds to the Looper of the calling thread, so this must be called on the main
    // thread.
    mainHandler = new Handler();
  }

  final void animateProgress(int from, int to, long duration)
  {
    // Reuses the one animator, so every listener added before stays attached and each start
    // restarts from the given value.
    this.progressAnimator.setIntValues(new int[] { from, to });
    this.progressAnimator.setDuration(duration);
    this.progressAnimator.start();
  }

  private void onBatteryChanged(Intent intent)
  {
    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    // Percentage from level and scale with integer division: level 33 on scale 70 gives 3300 / 70
    // = 47.
    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    try
    {
      JSONObject json = new JSONObject();
      json.put("type", 1);
      // Keys "type", "statu" and "battery" are the message format the theme reads; type 1 marks
      // battery.
      json.put("statu", status);
      json.put("battery", level);
      String message = json.toString();
      // Cached before sending so resendBatteryMessage can repeat the latest values.
      this.batteryStatus = status;
      this.batteryLevel = level;
      if (ThemeMessenger.isConnected())
      {
        this.pendingBatteryMessage = null;
        ThemeMessenger.sendMessage(message);
      }
      else
      {
        this.pendingBatteryMessage = message;
      }
      Log.i("LockViewManager", "ACTION_BATTERY_CHANGED ==> " + message);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void trackEvent(String event, String value)
  {
  }

  private void onWifiChanged(Context context)
  {
    // Kept if the Wi-Fi service call fails; strength then reports 0.
    int state = WifiManager.WIFI_STATE_UNKNOWN;
    int signalLevel;
    try
    {
      WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
      state = wifiManager.getWifiState();
      // Buckets the RSSI into 5 levels, 0 to 4.
      signalLevel = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      signalLevel = 0;
    }
    try
    {
      JSONObject json = new JSONObject();
      // Type 2 marks Wi-Fi; state is WIFI_STATE_UNKNOWN and strength 0 when the service call
      // failed.
      json.put("type", 2);
      json.put("statu", state);
      json.put("strength", signalLevel);
      String message = json.toString();
      if (ThemeMessenger.isConnected())
      {
        ThemeMessenger.sendMessage(message);
        this.pendingWifiMessage = null;
      }
      else
      {
        this.pendingWifiMessage = message;
      }
      Log.i("LockViewManager", "android.net.wifi.WIFI_STATE_CHANGED ==> " + message);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Sends one stored message per theme package from the "package_message" preferences, then
   * overwrites it with "" so TextUtils.isEmpty skips it next time; no connection check is made
   * before sending.
   */
  private void flushPackageMessage(String packageName)
  {
    try
    {
      SharedPreferences preferences = this.context.getSharedPreferences("package_message", Context.MODE_PRIVATE);
      String message = preferences.getString(packageName, null);
      if (!TextUtils.isEmpty(message))
      {
        ThemeMessenger.sendMessage(message);
        preferences.edit().putString(packageName, "").commit();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void setPendingBackActivity(boolean pending)
  {
    pendingBackActivity = pending;
  }

  /**
   * Reads one byte at a time and casts each byte to a char, so ASCII text comes through as is but
   * each byte of a multi-byte UTF-8 character becomes its own char; returns null on any failure,
   * such as a missing file.
   */
  private String readFile(String path)
  {
    try
    {
      StringBuffer buffer = new StringBuffer();
      File file = new File(path);
      FileInputStream stream = new FileInputStream(file);
      while (true)
      {
        int read = stream.read();
        if (read == -1)
        {
          stream.close();
          return buffer.toString();
        }
        buffer.append((char)read);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public static int getLockState()
  {
    return lockState;
  }

  /**
   * Rebuilds the type 1 message from the cached status and level, then sends or queues it like
   * onBatteryChanged.
   */
  private void resendBatteryMessage()
  {
    try
    {
      JSONObject json = new JSONObject();
      json.put("type", 1);
      json.put("statu", this.batteryStatus);
      json.put("battery", this.batteryLevel);
      String message = json.toString();
      if (ThemeMessenger.isConnected())
      {
        this.pendingBatteryMessage = null;
        ThemeMessenger.sendMessage(message);
      }
      else
      {
        this.pendingBatteryMessage = message;
      }
      Log.i("LockViewManager", "ACTION_BATTERY_CHANGED ==> " + message);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Sends in a fixed order: battery, Wi-Fi, weather, then the last message; no connection check is
   * made, so callers run it after ThemeMessenger.onShow.
   */
  final void flushPendingMessages()
  {
    if (this.pendingBatteryMessage != null)
    {
      ThemeMessenger.sendMessage(this.pendingBatteryMessage);
      this.pendingBatteryMessage = null;
    }
    if (this.pendingWifiMessage != null)
    {
      ThemeMessenger.sendMessage(this.pendingWifiMessage);
      this.pendingWifiMessage = null;
    }
    if (this.pendingWeatherMessage != null)
    {
      ThemeMessenger.sendMessage(this.pendingWeatherMessage);
      this.pendingWeatherMessage = null;
    }
    if (this.lastMessage != null)
      ThemeMessenger.sendMessage(this.lastMessage);
  }

  /**
   * Rebuilds all four messages from current state; each one is sent or queued on its own.
   */
  private void refreshStatusMessages()
  {
    resendBatteryMessage();
    onWifiChanged(this.context);
    reportWeather(0);
    reportMessage(this.lastMessage);
  }

  /**
   * Does nothing before the lock views exist; under systemLock the loading view goes on the
   * overlay, otherwise on the lock view.
   */
  private void addLoadingView()
  {
    if (this.lockView != null)
    {
      this.loadingView = new LoadingView(this.context);
      if (ConfigFlags.systemLock)
        this.overlayView.addView(this.loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      else
        this.lockView.addView(this.loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
  }

  final void finishLoad()
  {
    Log.i("LockViewManager", "finishLoad");
    this.loading = false;
    // May run off the main thread; FinishLoadTask is posted so the UI work runs on mainHandler's
    // thread.
    mainHandler.post(new FinishLoadTask(this));
  }

  /**
   * Sets up the fade animation and progress listeners before building the windows. It adds a ball
   * window at the top-left, sized to the ball drawable, and a full-screen panel window that starts
   * GONE and holds a banner ad; it ends by queuing the background load.
   */
  final void showFloatBall()
  {
    initFloatAnimation();
    addProgressListener();
    this.floatContainer = new FrameLayout(this.context);
    WindowManager.LayoutParams ballParams = new WindowManager.LayoutParams();
    // Touches outside the ball reach the windows below.
    ballParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
      | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    ballParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    this.floatView = new MyFloatView(this.context);
    // The window matches the ball drawable's intrinsic size; x and y are offsets from the top-left
    // corner.
    ballParams.width = this.context.getResources().getDrawable(com.funny.touch.locker.R.drawable.ic_ball).getIntrinsicWidth();
    ballParams.gravity = Gravity.TOP | Gravity.LEFT;
    ballParams.x = 0;
    ballParams.y = 0;
    ballParams.format = PixelFormat.RGBA_8888;
    ballParams.height = this.context.getResources().getDrawable(com.funny.touch.locker.R.drawable.ic_ball).getIntrinsicHeight();
    // The gesture listener is given the same ballParams object the ball window is added with.
    GestureDetector detector = new GestureDetector(this.context, new FloatGestureListener(this, ballParams));
    this.floatContainer.setOnTouchListener(new FloatTouchListener(this, detector));
    this.floatView.startAnimation(this.floatAnimation);
    this.floatContainer.addView(this.floatView);
    this.windowManager.addView(this.floatContainer, ballParams);
    this.floatWindow = new MyFloatWindow(this.context);
    this.floatWindow.setVisibility(View.GONE);
    this.floatWindow.setOnClickListener(new FloatWindowClickListener(this));
    // The memory progress inside the panel gets its own click listener, separate from the panel's.
    this.floatWindow.getMemoryProgress().setOnClickListener(new MemoryClickListener(this));
    WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    windowParams.format = PixelFormat.RGBA_8888;
    windowParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN
      | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    RelativeLayout adLayout = (RelativeLayout)this.floatWindow.findViewById(com.funny.touch.locker.R.id.ad_layout);
    this.adView = new AdView(this.context);
    adLayout.addView(this.adView);
    this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    this.adView.setAdSize(AdSize.BANNER);
    this.adView.setAdListener(new FloatAdListener(this));
    this.adView.loadAd(new AdRequest.Builder().build());
    this.windowManager.addView(this.floatWindow, windowParams);
    startBackgroundLoad();
  }

  private void initFloatAnimation()
  {
    // In the set, the ball fades from 0.3 to 1 over the first second, holds, then from 3 s to 4 s
    // fades back to 0.3; fillAfter keeps it at 0.3 after that.
    AlphaAnimation fadeIn = new AlphaAnimation(0.3F, 1.0F);
    fadeIn.setFillAfter(true);
    fadeIn.setDuration(1000L);
    AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.3F);
    fadeOut.setFillAfter(true);
    fadeOut.setStartOffset(3000L);
    fadeOut.setDuration(1000L);
    this.floatAnimation = new AnimationSet(true);
    this.floatAnimation.addAnimation(fadeIn);
    this.floatAnimation.addAnimation(fadeOut);
    this.floatAnimation.setFillAfter(true);
  }

  final void finishResume()
  {
    Log.i("LockViewManager", "finishResume");
    mainHandler.post(new FinishResumeTask(this));
  }

  boolean isTranslucent()
  {
    boolean translucent = false;
    try
    {
      // True only when the config value equals "true" ignoring case; a missing value throws and is
      // caught, which leaves false.
      translucent = Boolean.toString(true).equals(LockSupport.getConfig("is_translucent").toLowerCase());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return translucent;
  }

  @SuppressLint({"NewApi"})
  private void createLockViews()
  {
    this.lockView = new LockRootView(this, this.context);
    if (isTranslucent())
      this.lockView.setBackgroundColor(Color.TRANSPARENT);
    else
      this.lockView.setBackgroundColor(Color.BLACK);
    this.themeContainer = new FrameLayout(this.context);
    this.themeContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    this.lockView.addView(this.themeContainer);
    this.overlayView = new LockOverlayView(this, this.context);
    this.overlayView.setBackgroundColor(Color.TRANSPARENT);
    // The host is created before the package lookup so the fallback below can set its package
    // name.
    this.themeHost = new LockThemeHost(this, this.context);
    // The theme package named by ScreenLockPolicy; the fallback below replaces it with this app's
    // package.
    String packageName = this.themePackage = ScreenLockPolicy.getThemePackage(this.context);
    Context themeContext;
    try
    {
      // Needed to load the theme package's classes.
      themeContext = this.context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
    }
    catch (Exception e)
    {
      // Fall back to the app's own package when the theme package is unavailable
      themeContext = this.context;
      this.themePackage = this.context.getPackageName();
      this.themeHost.setPackageName(this.themePackage);
      e.printStackTrace();
    }
    // The theme view is built from the theme package's context but given this app's context and
    // the host.
    this.themeView = ThemeMessenger.createLockView(this.context, themeContext, this.themeHost);
    // Under systemLock the theme view is treated as a GLSurfaceView placed on top; a failed cast
    // is only logged.
    if (ConfigFlags.systemLock)
    {
      try
      {
        ((GLSurfaceView)this.themeView).setZOrderOnTop(true);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Any message stored for the theme package is sent before the theme view is added to its
    // container.
    flushPackageMessage(this.themePackage);
    this.themeContainer.addView(this.themeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    // API 19+ gets immersive flags and a visibility listener on the lock view; API 16–18 gets the
    // separate lock and overlay flags; lower levels get none.
    if (Build.VERSION.SDK_INT >= 19)
    {
      this.overlayView.setSystemUiVisibility(this.immersiveUiFlags);
      this.lockView.setSystemUiVisibility(this.immersiveUiFlags);
      this.lockView.setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));
    }
    else if (Build.VERSION.SDK_INT >= 16)
    {
      this.overlayView.setSystemUiVisibility(this.overlayUiFlags);
      this.lockView.setSystemUiVisibility(this.lockUiFlags);
    }
    this.unlockContainer = new FrameLayout(this.context);
    this.unlockContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    this.overlayView.addView(this.unlockContainer);
  }

  final void startClean()
  {
    // Ignored while a clean is running or while the bar is still animating.
    if ((!this.cleaning) && (!this.progressAnimator.isRunning()))
    {
      // The clean listener is added on each clean that starts.
      this.progressAnimator.addListener(this.cleanAnimatorListener);
      this.cleaning = true;
      // Duration is 15 ms per unit of progress: a value of 60 animates to 0 in 900 ms.
      animateProgress(this.progressValue, 0, this.progressValue * 15);
      // CleanTask runs on the single executor, so it waits behind any background load queued
      // before it.
      this.executor.execute(new CleanTask(this));
    }
  }

  /**
   * Called from showFloatBall; each call adds another update listener alongside the ones already
   * there.
   */
  private void addProgressListener()
  {
    this.progressAnimator.addUpdateListener(new ProgressUpdateListener(this));
    this.progressAnimator.addListener(this.animatorListener);
  }

  /**
   * Type 5 message with status, format, city and the contents of the weather file, or "" when the
   * file is missing or empty; any failure, such as in ShopSync, is only logged and nothing is
   * queued.
   */
  public void reportWeather(int status)
  {
    try
    {
      ShopSync shopSync = ShopSync.getInstance(this.context);
      JSONObject json = new JSONObject();
      json.put("type", 5);
      json.put("status", status);
      json.put("format", shopSync.getFormat().toString());
      json.put("city", shopSync.getCity());
      String message = readFile(shopSync.getFilePath());
      json.put("message", TextUtils.isEmpty(message) ? "" : message);
      if (ThemeMessenger.isConnected())
      {
        ThemeMessenger.sendMessage(json.toString());
        this.pendingWeatherMessage = null;
      }
      else
      {
        this.pendingWeatherMessage = json.toString();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Wraps the runnable in MainThreadTask before posting it to mainHandler.
   */
  public void postToMain(Runnable runnable)
  {
    mainHandler.post(new MainThreadTask(this, runnable));
  }

  public void reportMessage(String message)
  {
    // A null message is ignored; otherwise it becomes lastMessage whether or not it was sent now,
    // so later flushes replay it.
    if (message != null)
    {
      if (ThemeMessenger.isConnected())
      {
        ThemeMessenger.sendMessage(message);
        this.lastMessage = message;
      }
      else
      {
        this.lastMessage = message;
      }
    }
  }

  @SuppressLint({"NewApi"})
  public void showLock(boolean force)
  {
    boolean created = true;
    Log.i("LockViewManager", "backActivityShow");
    lockState = 1;
    if (this.lockView == null)
    {
      createLockViews();
      this.loading = true;
      if (!ConfigFlags.systemLock)
        addLoadingView();
    }
    else
    {
      created = false;
    }
    this.themeHost.onShow();
    // Any running ActionActivity is closed each time the lock is shown.
    ActionActivity.finishInstance();
    if (!this.lockView.attached)
    {
      try
      {
        this.windowManager.addView(this.lockView, this.lockParams);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if (this.lockView.getVisibility() == View.VISIBLE)
    {
      ThemeMessenger.setShowing(false);
      if (this.unlockContainer != null)
        this.unlockContainer.removeAllViews();
      if (this.overlayHidden)
      {
        this.overlayView.setVisibility(View.GONE);
        return;
      }
      this.overlayView.setVisibility(View.VISIBLE);
      return;
    }
    // The overlay window is added only on calls that did not just create the views, and only if it
    // is not attached already.
    if ((!created) && (!this.overlayView.attached))
    {
      try
      {
        this.windowManager.addView(this.overlayView, this.overlayParams);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    this.lockView.setVisibility(View.VISIBLE);
    if (!this.overlayHidden)
      this.overlayView.setVisibility(View.VISIBLE);
    if (Build.VERSION.SDK_INT >= 19)
    {
      this.lockView.setSystemUiVisibility(this.immersiveUiFlags);
      this.overlayView.setSystemUiVisibility(this.immersiveUiFlags);
    }
    else if (Build.VERSION.SDK_INT >= 16)
    {
      this.lockView.setSystemUiVisibility(this.lockUiFlags);
      this.overlayView.setSystemUiVisibility(this.overlayUiFlags);
    }
    // With the overlay hidden, the theme is not told it is showing and the pending messages stay
    // queued.
    if (!this.overlayHidden)
    {
      ThemeMessenger.onShow();
      flushPendingMessages();
    }
  }

  /**
   * Starts BackActivity with needRefresh set and clears the pending flag, whether or not the start
   * succeeds.
   */
  public void startBackActivity()
  {
    try
    {
      lockState = 1;
      pendingBackActivity = false;
      Intent intent = new Intent(this.context, BackActivity.class);
      intent.putExtra("needRefresh", true);
      // Required when starting an activity from a non-activity context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.context.startActivity(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Replaces any earlier unlock view. Under systemLock a theme unlock view is tried first; if it
   * is null, the pattern view is used, then the password view, and with neither the device unlocks
   * at once. Each view gets an UnlockCallback wrapping the runnable and a pre-draw listener.
   */
  public void showUnlockView(Runnable runnable)
  {
    if (this.unlockView != null)
    {
      try
      {
        this.unlockContainer.removeView(this.unlockView);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (ConfigFlags.systemLock)
    {
      this.unlockView = UnlockViews.createThemeUnlockView(new UnlockCallback(this, runnable), this.context);
      if (this.unlockView != null)
      {
        this.unlockContainer.addView(this.unlockView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.unlockView.bringToFront();
        this.unlockView.getViewTreeObserver().addOnPreDrawListener(new UnlockPreDrawListener(this));
        return;
      }
    }
    if (SecuritySettings.isPatternEnabled())
    {
      this.unlockView = LockSupport.createPatternView(this.context, true, new UnlockCallback(this, runnable));
      this.unlockContainer.addView(this.unlockView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      this.unlockView.bringToFront();
      this.unlockView.getViewTreeObserver().addOnPreDrawListener(new UnlockPreDrawListener(this));
    }
    else if (SecuritySettings.isPasswordEnabled())
    {
      this.unlockView = LockSupport.createPasswordView(this.context, new UnlockCallback(this, runnable));
      this.unlockContainer.addView(this.unlockView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      this.unlockView.bringToFront();
      this.unlockView.getViewTreeObserver().addOnPreDrawListener(new UnlockPreDrawListener(this));
    }
    else
    {
      unlockWithRunnable(runnable);
    }
  }

  @SuppressLint({"NewApi"})
  public void showLockView()
  {
    Log.i("LockViewManager", "showLockView");
    lockState = 1;
    try
    {
      // Before the views exist the BackActivity path is always taken; otherwise only after
      // setPendingBackActivity(true).
      if (this.lockView == null)
        pendingBackActivity = true;
      if (pendingBackActivity)
      {
        pendingBackActivity = false;
        Intent intent = new Intent(this.context, BackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
      }
      else
      {
        showLock();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @SuppressLint({"NewApi"})
  public void unlockWithRunnable(Runnable runnable)
  {
    try
    {
      lockState = 3;
      BackActivity.finishInstance();
      ActionActivity.finishInstance();
      ThemeMessenger.setShowing(false);
      // Adding and removing a plain view resets the system UI visibility
      View view = new View(this.context);
      if (Build.VERSION.SDK_INT >= 19)
        view.setSystemUiVisibility(0);
      else if (Build.VERSION.SDK_INT >= 16)
        view.setSystemUiVisibility(0);
      this.lockView.setVisibility(View.GONE);
      this.overlayView.setVisibility(View.GONE);
      this.windowManager.addView(view, this.dummyParams);
      this.windowManager.removeView(view);
      try
      {
        runnable.run();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      trackEvent("解锁", null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Turning the lock off takes the lock and overlay windows off the window manager.
   */
  public void setLockEnabled(boolean enabled)
  {
    // Passing true does nothing; the views are kept, and showLock re-adds any window whose
    // attached flag is false.
    if ((!enabled) && (this.lockView != null))
    {
      if (this.lockView.attached)
        this.windowManager.removeView(this.lockView);
      if (this.overlayView.attached)
        this.windowManager.removeView(this.overlayView);
    }
  }

  public void ignoreFlag(boolean flag)
  {
  }

  @SuppressLint({"NewApi"})
  public void refreshLock()
  {
    if (this.lockView == null)
    {
      showLock();
    }
    else
    {
      if (isTranslucent())
        this.lockView.setBackgroundColor(Color.TRANSPARENT);
      else
        this.lockView.setBackgroundColor(Color.BLACK);
      ThemeMessenger.reset();
      this.themeHost = new RefreshThemeHost(this, this.context);
      String packageName = this.themePackage = ScreenLockPolicy.getThemePackage(this.context);
      Context themeContext;
      try
      {
        themeContext = this.context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
      }
      catch (Exception e)
      {
        themeContext = this.context;
        this.themePackage = this.context.getPackageName();
        this.themeHost.setPackageName(this.themePackage);
        e.printStackTrace();
      }
      View oldView = this.themeView;
      this.themeView = ThemeMessenger.createLockView(this.context, themeContext, this.themeHost);
      if (ConfigFlags.systemLock)
      {
        try
        {
          ((GLSurfaceView)this.themeView).setZOrderOnTop(true);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      flushPackageMessage(this.themePackage);
      // The container changes only when a different view object is returned; the same object stays
      // where it is.
      if (this.themeView != oldView)
      {
        this.themeContainer.removeView(oldView);
        this.themeContainer.addView(this.themeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      }
      this.lockView.setVisibility(View.VISIBLE);
      if (Build.VERSION.SDK_INT >= 19)
      {
        this.lockView.setSystemUiVisibility(this.immersiveUiFlags);
        this.overlayView.setSystemUiVisibility(this.immersiveUiFlags);
      }
      else if (Build.VERSION.SDK_INT >= 16)
      {
        this.lockView.setSystemUiVisibility(this.lockUiFlags);
        this.overlayView.setSystemUiVisibility(this.overlayUiFlags);
      }
      // Unlike showLock, this adds a loading view under systemLock as well.
      addLoadingView();
      refreshStatusMessages();
      if (this.loadingView != null)
        this.loadingView.setOnFinishListener(new LoadingFinishListener(this));
    }
  }

  /**
   * A null runnable is ignored; the runnable is stored on ActionActivity before the activity
   * starts.
   */
  public void startActionActivity(Runnable runnable)
  {
    if (runnable != null)
    {
      try
      {
        ActionActivity.setAction(runnable);
        Intent intent = new Intent(this.context, ActionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public void showLock()
  {
    // Same as showLock(true).
    showLock(true);
  }

  @SuppressLint({"NewApi"})
  public void onUserPresent()
  {
    lockState = 1;
    if (this.lockView != null)
    {
      if (this.lockView.getVisibility() != View.VISIBLE)
        this.lockView.setVisibility(View.VISIBLE);
      if (!this.overlayHidden)
      {
        ThemeMessenger.onShow();
        flushPendingMessages();
      }
    }
    else
    {
      showLockView();
    }
    this.lastShowTime = System.currentTimeMillis();
    this.unlocked = LockPreferences.isUnlocked();
  }

  /**
   * Unregisters the receiver from the constructor; a failure here is logged and finalize
   * continues.
   */
  @Override
  protected void finalize()
    throws Throwable
  {
    try
    {
      this.context.unregisterReceiver(this.receiver);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    super.finalize();
  }

  @SuppressLint({"NewApi"})
  void hideLock()
  {
    try
    {
      lockState = 2;
      ThemeMessenger.setShowing(false);
      BackActivity.finishInstance();
      View view = new View(this.context);
      if (Build.VERSION.SDK_INT >= 19)
        view.setSystemUiVisibility(0);
      else if (Build.VERSION.SDK_INT >= 16)
        view.setSystemUiVisibility(0);
      this.lockView.setVisibility(View.GONE);
      this.overlayView.setVisibility(View.GONE);
      this.windowManager.addView(view, this.dummyParams);
      this.windowManager.removeView(view);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Returns 0 before the views exist (the exception is caught) and also before the first layout.
   */
  public int getLockWidth()
  {
    int width;
    try
    {
      width = this.lockView.getWidth();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      width = 0;
    }
    return width;
  }

  public int getLockHeight()
  {
    int height;
    try
    {
      height = this.lockView.getHeight();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      height = 0;
    }
    return height;
  }

  /**
   * Queued on the single executor, so it runs before any clean submitted after it.
   */
  public void startBackgroundLoad()
  {
    this.executor.execute(new BackgroundLoadTask(this));
  }

  public void onEvent(ThemeActionEvent event)
  {
    switch (event.getAction())
    {
    // Action 1 marks the theme as changed, unlocks with the policy's runnable and starts
    // BackActivity with needRefresh; pendingRelock is set even if those steps fail.
    case 1:
      try
      {
        ScreenLockPolicy.setThemeChanged(true);
        unlockWithRunnable(ScreenLockPolicy.getUnlockRunnable());
        getInstance(this.context).startBackActivity();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      ScreenStateReceiver.pendingRelock = true;
      break;
    // Action 2 opens a settings screen inside the theme package named by the "theme_pkg_name"
    // extra and passes this app's package along; a missing extra throws and is logged.
    case 2:
      try
      {
        String packageName = event.getExtra("theme_pkg_name").toString();
        Intent intent = new Intent("com.ralvavex.screen.start.theme.setting");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(packageName);
        intent.putExtra("detail", "setting");
        intent.putExtra("main_pack", this.context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      break;
    // Any other action value is ignored.
    default:
      break;
    }
  }

  public void onEvent(ReadyEvent event)
  {
    // Set once a ReadyEvent arrives and never cleared in this class.
    this.ready = true;
  }
}
