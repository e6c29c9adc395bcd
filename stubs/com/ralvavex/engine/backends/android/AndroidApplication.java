// Stand-in for the engine's Android backend: no GL, it creates the game and passes the
// resume and pause calls on to the game and the lifecycle listeners.
package com.ralvavex.engine.backends.android;

import android.content.Context;
import android.util.Log;

import com.ralvavex.engine.ApplicationListener;
import com.ralvavex.engine.Gdx;
import com.ralvavex.engine.LifecycleListener;

import java.util.ArrayList;
import java.util.List;

public class AndroidApplication {
	private ApplicationListener listener;
	private AndroidGraphics graphics;
	private final List<LifecycleListener> lifecycleListeners = new ArrayList<LifecycleListener>();

	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration cfg, Context context) {
		this.listener = listener;
		graphics = new AndroidGraphics(context);
		Gdx.app = this;
		listener.create();
	}

	public AndroidGraphics getGraphics() {
		return graphics;
	}

	public void addLifecycleListener(LifecycleListener lifecycleListener) {
		lifecycleListeners.add(lifecycleListener);
	}

	public void doOnResume() {
		listener.resume();
		for(LifecycleListener l : lifecycleListeners) {
			l.resume();
		}
	}

	public void doOnPause(boolean dispose) {
		listener.pause();
		for(LifecycleListener l : lifecycleListeners) {
			l.pause();
		}
		if(dispose) {
			listener.dispose();
			for(LifecycleListener l : lifecycleListeners) {
				l.dispose();
			}
		}
	}

	public void log(String tag, String message) {
		Log.i(tag, message);
	}
}
