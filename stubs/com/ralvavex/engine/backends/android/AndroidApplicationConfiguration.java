// Stand-in for the engine's Android configuration: the fields ViewProxy sets.
package com.ralvavex.engine.backends.android;

public class AndroidApplicationConfiguration {
	public boolean useGL20;
	public int r;
	public int g;
	public int b;
	public int a;
	public boolean isTranslucent;
}
