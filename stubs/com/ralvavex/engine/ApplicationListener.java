// Stand-in for the engine's game interface, the listener that AndroidApplication.initialize takes.
package com.ralvavex.engine;

public interface ApplicationListener {

	void create();

	void resume();

	void pause();

	void dispose();
}
