// Stand-in for the theme renderer's configuration: the static fields ViewProxy sets.
package com.ralvavex.screen;

import android.content.res.AssetManager;

public class JoyConfig {
	public static boolean isOld;
	public static boolean readFromPack;
	public static String resPath;
	public static String resPack;
	public static AssetManager androidAsset;
}
