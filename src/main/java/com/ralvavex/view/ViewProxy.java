/*
 * Holds the one engine application whose view renders the theme, and manages its lifecycle and
 * clock. createView builds it once and reuses its view on later calls, swapping only the observer.
 * A pause with dispose drops it, so the next createView rebuilds it. A shared Timer runs
 * TimeUpdateTask every second. destroy can block the caller until the engine finishes disposing,
 * coordinating with PauseWaitListener through lock and pauseDone.
 */
package com.ralvavex.view;

import android.content.Context;
import android.view.View;

import com.ralvavex.engine.Gdx;
import com.ralvavex.engine.backends.android.AndroidApplication;
import com.ralvavex.engine.backends.android.AndroidApplicationConfiguration;
import com.ralvavex.engine.backends.android.AndroidGraphics;
import com.ralvavex.screen.JoyConfig;
import com.ralvavex.screen.JoyGame;
import com.ralvavex.screen.JoySysCallObserver;

import java.util.Timer;

public class ViewProxy {

	static AndroidApplication app = null;
	private static Context context = null;
	
	private static Timer timer;

	public static View createView(Context context, Context assetContext, JoySysCallObserver observer) {
		JoyConfig.isOld = observer.isThemeOld();
		// With an existing app, the config, timer and asset settings stay as they were; only isOld
		// and the observer change.
		if(app != null) {
			JoyGame.GetInstance().setObserver(observer);
			return ((AndroidGraphics)app.getGraphics()).getView();
		} else {
			if(timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			ViewProxy.context = context;
			JoyGame.GetInstance().setObserver(observer);
			scheduleTimeUpdates();
			
			// A non-null asset context makes resources load from the out.dll pack in that
			// context's assets.
			if(assetContext != null) {
				try {
					JoyConfig.readFromPack = true;
					JoyConfig.resPath = "";
					JoyConfig.resPack = "out.dll";
					JoyConfig.androidAsset = assetContext.getAssets();
				} catch(Exception e) {
				}
			}
			
	        app = new AndroidApplication();
	        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
	        cfg.useGL20 = true;
	        cfg.r = 8;
	        cfg.g = 8;
	        cfg.b = 8;
	        cfg.a = 8;
	        cfg.isTranslucent = observer.isThemeTranslucent();

	        app.initialize(JoyGame.GetInstance(), cfg, ViewProxy.context);
	        return ((AndroidGraphics)app.getGraphics()).getView();
		}
    }

	public static void resume() {
		if(app != null) {
			JoyGame.GetInstance().setApparent(false);
			app.doOnResume();
		}
	}
	
	public static void postMessage(String message) {
		JoyGame.GetInstance().postMessage(message);
	}
	
	public static void pause(boolean dispose) {
		if(app != null) {
			JoyGame.GetInstance().setApparent(false);
			app.doOnPause(dispose);
		}
		
		// Dropping app after the pause means the next createView builds a fresh one.
		if(dispose) {
			app = null;
		}
	}
	
	/**
	 * Needs createView to have created the timer first.
	 */
	public static void restartTimer() {
		timer.cancel();
		timer = new Timer();
		scheduleTimeUpdates();
	}
	
	/**
	 * With waitPause, app must be non-null. The listener's resume hook pauses with dispose, and
	 * this thread waits on lock until the dispose hook sets pauseDone. Without waitPause, JoyGame
	 * only marks itself for reload.
	 */
	public static void destroy(boolean waitPause) {
		if(waitPause) {
			pauseDone = false;
			long start = System.currentTimeMillis();
			app.addLifecycleListener(new PauseWaitListener());
			app.doOnResume();
			synchronized (lock) {
				// The loop guards against spurious wakeups and keeps waiting after an interrupt.
				while(!pauseDone) {
	                try {
						lock.wait();
					} catch (InterruptedException e) {
						Gdx.app.log("ViewProxy", "waiting for pause synchronization failed!");
					}
	            }
				Gdx.app.log("ViewProxy", "destroy use " + (System.currentTimeMillis() - start) + "ms");
			}
		} else {
			JoyGame.GetInstance().setNeedReload(true);
		}
	}
	
	private static void scheduleTimeUpdates() {
		TimeUpdateTask timeUpdateTask = new TimeUpdateTask();
		// The first run is immediate, then it repeats every 1000 ms.
		timer.schedule(timeUpdateTask, 0, 1000);
	}
	
	static Object lock = new Object();
	static boolean pauseDone = false;
}
