// Stand-in for the engine's Android graphics: a plain View where the engine renders to a GL surface.
package com.ralvavex.engine.backends.android;

import android.content.Context;
import android.view.View;

public class AndroidGraphics {
	private final View view;

	AndroidGraphics(Context context) {
		view = new View(context);
	}

	public View getView() {
		return view;
	}
}
