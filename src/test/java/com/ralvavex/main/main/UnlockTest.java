/*
 * Unlocks the screen through a stored pattern, a stored password or no secret at all, and checks
 * that the action waiting on the unlock runs. It also checks that a finished download starts a
 * package install, both at once and through an unlock when the screen is locked, using the shadow
 * DownloadManager and the app's id-to-URL preferences.
 */
package com.ralvavex.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralvavex.main.lock.screenlock.LockApplication;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class UnlockTest extends LockTestSupport
{
  /**
   * Set by action, so a test can tell whether the unlock ran it.
   */
  private final AtomicBoolean ran = new AtomicBoolean();
  private final Runnable action = new Runnable()
  {
    @Override
    public void run()
    {
      UnlockTest.this.ran.set(true);
    }
  };

  /**
   * Clicks the pattern view's children in order by index.
   */
  private static void tap(ViewGroup pattern, int... cells)
  {
    for (int cell : cells)
      pattern.getChildAt(cell).performClick();
  }

  @Test
  public void storedPatternUnlocksAndRunsTheAction()
  {
    // Stored as the cell indices 0, 1, 4 and 8 in order.
    LockApplication.getPreferences().edit().putString("pattern", "0148").commit();
    LockViewManager manager = lockOnScreenOff();
    // The action only runs after the unlock view that ActionActivity shows accepts an entry.
    manager.startActionActivity(this.action);
    runStartedActivity(ActionActivity.class);
    ViewGroup pattern = (ViewGroup)manager.unlockView;
    assertSame(manager.unlockContainer, pattern.getParent());
    // A wrong sequence keeps the lock (state 1) and sets the first cell's text back to its idle
    // mark.
    tap(pattern, 0, 1, 2, 3);
    assertEquals(1, LockViewManager.getLockState());
    assertEquals("\u25cb", ((Button)pattern.getChildAt(0)).getText().toString());
    // The stored sequence unlocks (state 3) and runs the action.
    tap(pattern, 0, 1, 4, 8);
    assertEquals(3, LockViewManager.getLockState());
    assertTrue(this.ran.get());
  }

  @Test
  public void storedPasswordUnlocksThroughTheThemesRequest()
  {
    LockApplication.getPreferences().edit().putString("password", "1234").commit();
    LockViewManager manager = lockOnScreenOff();
    // requestUnlock is handled through the main looper, so the password view only exists after
    // idle.
    manager.themeHost.requestUnlock();
    idle();
    ViewGroup view = (ViewGroup)manager.unlockView;
    EditText field = (EditText)view.getChildAt(0);
    Button ok = (Button)view.getChildAt(1);
    // An empty entry leaves the lock in place.
    ok.performClick();
    assertEquals(1, LockViewManager.getLockState());
    field.setText("12");
    ok.performClick();
    // A wrong entry clears the field and keeps the lock.
    assertEquals("", field.getText().toString());
    assertEquals(1, LockViewManager.getLockState());
    field.setText("1234");
    ok.performClick();
    assertEquals(3, LockViewManager.getLockState());
  }

  @Test
  public void withoutPatternOrPasswordUnlocksAtOnce()
  {
    LockViewManager manager = lockOnScreenOff();
    // With neither a pattern nor a password stored, showUnlockView unlocks and runs the action at
    // once.
    manager.showUnlockView(this.action);
    assertEquals(3, LockViewManager.getLockState());
    assertTrue(this.ran.get());
  }

  /**
   * A finished download into the file, known by its URL as the app records it; returns its id.
   */
  private long download(File file) throws Exception
  {
    // The file must exist, or the app treats the download as missing.
    file.createNewFile();
    DownloadManager downloads = (DownloadManager)this.app.getSystemService(Context.DOWNLOAD_SERVICE);
    long id = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://example.com/a.apk")).setDestinationUri(Uri.fromFile(file)));
    // The shadow request is marked successful, as though the download had finished.
    shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    // The app's mapping is kept both ways: id_to_url uses the decimal id as its key, and url_to_id
    // maps the URL back to the id.
    this.app.getSharedPreferences("id_to_url", Context.MODE_PRIVATE).edit().putString(id + "", "http://example.com/a.apk").commit();
    this.app.getSharedPreferences("url_to_id", Context.MODE_PRIVATE).edit().putLong("http://example.com/a.apk", id).commit();
    return id;
  }

  private void downloadComplete(long id)
  {
    send(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
  }

  private void assertInstallStarted(File file)
  {
    // Expects an ACTION_VIEW of the file's URI with the package-archive MIME type, which is the
    // usual way to start an install.
    Intent install = shadowOf(this.app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals(Uri.fromFile(file), install.getData());
    assertEquals("application/vnd.android.package-archive", install.getType());
  }

  @Test
  public void completedDownloadIsInstalledAndAnUnknownOneIgnored() throws Exception
  {
    File file = new File(this.app.getFilesDir(), "app.apk");
    long id = download(file);
    // id + 1 has no mapping, so it must start nothing.
    downloadComplete(id + 1);
    assertNull(shadowOf(this.app).getNextStartedActivity());
    downloadComplete(id);
    assertInstallStarted(file);
  }

  @Test
  public void downloadCompletedWhileLockedInstallsAfterTheUnlock() throws Exception
  {
    File file = new File(this.app.getFilesDir(), "app.apk");
    long id = download(file);
    lockOnScreenOff();
    // While locked, the install goes through ActionActivity; with no secret stored, that activity
    // unlocks at once (state 3) and then starts the install.
    downloadComplete(id);
    runStartedActivity(ActionActivity.class);
    assertEquals(3, LockViewManager.getLockState());
    assertInstallStarted(file);
  }

  @Test
  public void missingDownloadedFileForgetsItsUrl() throws Exception
  {
    File file = new File(this.app.getFilesDir(), "app.apk");
    long id = download(file);
    // Deleting the file makes the finished download point at nothing.
    file.delete();
    downloadComplete(id);
    assertNull(shadowOf(this.app).getNextStartedActivity());
    // Both mapping entries are expected to be removed, not just the id.
    assertFalse(this.app.getSharedPreferences("id_to_url", Context.MODE_PRIVATE).contains(id + ""));
    assertFalse(this.app.getSharedPreferences("url_to_id", Context.MODE_PRIVATE).contains("http://example.com/a.apk"));
  }
}
