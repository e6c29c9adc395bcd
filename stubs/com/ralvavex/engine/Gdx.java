// Stand-in for the engine's global access point (the real engine is not part of this project).
package com.ralvavex.engine;

import com.ralvavex.engine.backends.android.AndroidApplication;

public class Gdx {

	/** The running application, set by AndroidApplication.initialize. */
	public static AndroidApplication app;
}
