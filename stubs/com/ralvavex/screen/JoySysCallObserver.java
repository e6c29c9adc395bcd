// Stand-in for the theme renderer's interface to its host: what a theme asks of the lock screen.
package com.ralvavex.screen;

public interface JoySysCallObserver {

	boolean isThemeOld();

	boolean isThemeTranslucent();

	/** The theme has loaded and drawn its first frame. */
	void onThemeLoaded();

	/** The theme asks to be unlocked. */
	void requestUnlock();

	/** The theme asks to hide the lock, e.g. to open another app. */
	void requestHide();
}
