/*
 * Handles the system's download-complete broadcast for downloads recorded in the id_to_url
 * preferences. When the download succeeded and the file exists, it installs the APK. The install
 * runs directly unless the lock view is in state 1; in that state it goes through an action
 * started on the lock view. If the file is gone, the record is dropped from both id_to_url and the
 * reverse url_to_id map. The cursor is closed on every path, and any exception is only printed.
 */
package com.ralvavex.main.lock.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.hijoy.lock.util.ApkInstaller;
import com.ralvavex.main.main.LockViewManager;

import java.io.File;

public class DownloadStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		Cursor c = null;
		try {
			if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
		        long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		        
		        // Keys are download ids stored as strings. A missing id, including the -1 default,
		        // means the download is not recorded here and is ignored.
		        SharedPreferences sp = context.getSharedPreferences("id_to_url", Context.MODE_PRIVATE);
		        if (!sp.contains(downId + "")) {
		        	return;
		        }
		    
		        DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		        DownloadManager.Query q = new DownloadManager.Query();
		        q.setFilterById(downId);
		        c = downManager.query(q);
		        if (c.moveToFirst()) {
					int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
					switch (status) {
						case DownloadManager.STATUS_SUCCESSFUL:
							String path = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							final File file = new File(Uri.parse(path).getPath());
							if(file.exists()) {
								
								// while the screen is locked, the install is handed to the lock view
								if(LockViewManager.getLockState() != 1) {
									ApkInstaller.install(context, file);
								} else {
									LockViewManager.getInstance(context).startActionActivity(new InstallApkAction(this, context, file));
								}
								
							} else {
								// The stored url is needed to find the reverse entry, so it is
								// read before the id entry is removed.
								String url = sp.getString(downId + "", null);
								
								sp.edit().remove(downId + "").commit();
								
								if(!TextUtils.isEmpty(url)) {
									SharedPreferences sp2 = context.getSharedPreferences("url_to_id", Context.MODE_PRIVATE);
									if(sp2.contains(url)) {
										sp2.edit().remove(url).commit();
									}
								}
							}
						// Statuses other than success fall through untouched, so their records
						// stay stored.
						break;
					}
		        }
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
			}
		}
	}

}
