package com.ralvavex.view;

import com.ralvavex.engine.LifecycleListener;

/**
 * Lets ViewProxy.destroy block until the engine disposes: on resume it requests a disposing pause,
 * and on dispose it sets pauseDone and wakes any waiter.
 */
class PauseWaitListener implements LifecycleListener {

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		ViewProxy.app.doOnPause(true);
	}

	@Override
	public void dispose() {
		synchronized(ViewProxy.lock) {
			ViewProxy.pauseDone = true;
            ViewProxy.lock.notifyAll();
		}
	}
	
}
