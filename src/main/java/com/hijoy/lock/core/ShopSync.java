/*
 * Keeps one process-wide instance that reads the weather settings from the "shop" preferences and
 * fetches the answer over HTTP. sync does the network work and the file write synchronously, so it
 * must run off the main thread, where Android refuses network access. Readers of the stored answer
 * open the path from getFilePath.
 */
package com.hijoy.lock.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The weather: city, format and the server URL in the "shop" preferences, the last answer in a
 * file.
 */
public class ShopSync {
	private static ShopSync instance;
	private final Context context;

	private ShopSync(Context context) {
		// The application context outlives any activity that asks for the instance, so the
		// singleton holds no activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * synchronized so two threads can't both build an instance; contexts passed after the first
	 * call are ignored.
	 */
	public static synchronized ShopSync getInstance(Context context) {
		if(instance == null) {
			instance = new ShopSync(context);
		}
		return instance;
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences("shop", Context.MODE_PRIVATE);
	}

	public String getCity() {
		return preferences().getString("city", "");
	}

	public String getFormat() {
		return preferences().getString("format", "C");
	}

	public String getFilePath() {
		return new File(context.getFilesDir(), "weather").getPath();
	}

	/**
	 * Fetches the URL setting followed by the city's name and keeps the answer in the file; a
	 * failed fetch throws and leaves the file as it was.
	 */
	public void sync() throws IOException {
		String city = getCity();
		// An empty city returns before any network access.
		if(TextUtils.isEmpty(city)) {
			return;
		}
		// The city is form-encoded, so New York appends New+York; an empty url setting leaves no
		// protocol and the constructor throws MalformedURLException.
		URL url = new URL(preferences().getString("url", "") + URLEncoder.encode(city, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		// The whole answer is buffered in memory first, so the file is opened only after the read
		// has succeeded.
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		InputStream in = connection.getInputStream();
		try {
			byte[] buffer = new byte[4096];
			for(int n; (n = in.read(buffer)) != -1;) {
				answer.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		// Opening the stream truncates the file and replaces the earlier answer.
		FileOutputStream out = new FileOutputStream(getFilePath());
		try {
			answer.writeTo(out);
		} finally {
			out.close();
		}
	}
}
