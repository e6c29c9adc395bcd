// Stand-in for the theme renderer's game: it draws nothing; it keeps the time, logs each call it
// gets under the tag "JoyGame", and reports the theme loaded when it is created and when a new
// observer arrives after setNeedReload(true).
package com.ralvavex.screen;

import android.util.Log;

import com.ralvavex.engine.ApplicationListener;

public class JoyGame implements ApplicationListener {
	private static final String TAG = "JoyGame";
	private static JoyGame instance;

	private JoySysCallObserver observer;
	private boolean needReload;
	private String time;

	public static synchronized JoyGame GetInstance() {
		if(instance == null) {
			instance = new JoyGame();
		}
		return instance;
	}

	public void setObserver(JoySysCallObserver observer) {
		this.observer = observer;
		if(needReload) {
			needReload = false;
			observer.onThemeLoaded();
		}
	}

	public void setNeedReload(boolean needReload) {
		this.needReload = needReload;
	}

	public void updateTime(int year, int month, int date, int day, int hour, int minute, int second) {
		time = String.format("%04d-%02d-%02d %d %02d:%02d:%02d", year, month, date, day, hour, minute, second);
		Log.i(TAG, "time " + time);
	}

	public void setApparent(boolean apparent) {
		Log.i(TAG, "apparent " + apparent);
	}

	public void postMessage(String message) {
		Log.i(TAG, "message " + message);
	}

	@Override
	public void create() {
		Log.i(TAG, "create");
		observer.onThemeLoaded();
	}

	@Override
	public void resume() {
		Log.i(TAG, "resume");
	}

	@Override
	public void pause() {
		Log.i(TAG, "pause");
	}

	@Override
	public void dispose() {
		Log.i(TAG, "dispose");
	}
}
