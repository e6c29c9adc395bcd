/*
 * Defers an APK install: the context and file captured at construction go to ApkInstaller when
 * run.
 */
package com.ralvavex.main.lock.receiver;

import android.content.Context;

import com.hijoy.lock.util.ApkInstaller;

import java.io.File;

class InstallApkAction implements Runnable {
	private final Context context;
	private final File file;

	InstallApkAction(DownloadStatusReceiver receiver, Context context, File file) {
		this.context = context;
		this.file = file;
	}

	@Override
	public void run() {
		ApkInstaller.install(context, file);
	}

}
