package org.cocos2dx.lib;

import android.app.Activity;

/** Stand-in for the cocos2d-x engine's activity: an Activity that loads the game's native library. */
public class Cocos2dxActivity extends Activity {
	static {
		// Only loads the library when the class is first used. The engine's own activity also
		// builds its GL view and renderer in onCreate, which this stub leaves to plain Activity.
		System.loadLibrary("cocos2dcpp");
	}
}
