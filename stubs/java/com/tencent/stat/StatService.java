package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Properties;

/** Stand-in for the analytics SDK: logs each event, with its properties, under the tag "StatService". */
public class StatService {
	private static final String TAG = "StatService";

	public static void trackCustomEvent(Context context, String event, String... args) {
		Log.i(TAG, event + " " + Arrays.toString(args));
	}

	public static void trackCustomKVEvent(Context context, String event, Properties prop) {
		Log.i(TAG, event + " " + prop);
	}

	/**
	 * Ignores appKey and always returns true, where the real SDK returns whether it managed to
	 * start.
	 */
	public static boolean startStatService(Context context, String appKey, String version) {
		Log.i(TAG, "start " + version);
		return true;
	}

	public static void commitEvents(Context context, int max) {
		Log.i(TAG, "commit " + max);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}
}
