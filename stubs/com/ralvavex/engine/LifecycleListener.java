// Stand-in for the engine's lifecycle listener interface.
package com.ralvavex.engine;

public interface LifecycleListener {

	void pause();

	void resume();

	void dispose();
}
