package com.tencent.stat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/** Stand-in for the analytics SDK's settings. With no analytics server there is no device id. */
public class StatConfig {
	private static final String TAG = "StatService";

	public static String getInstallChannel(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("InstallChannel");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void setDebugEnable(boolean enable) {
		Log.i(TAG, "debug " + enable);
	}

	/**
	 * Fixed false here, where the real SDK returns the value set through setEnableSmartReporting.
	 */
	public static boolean isEnableSmartReporting() {
		return false;
	}

	public static void initNativeCrashReport(Context context, String path) {
		Log.i(TAG, "native crash report " + path);
	}

	public static String getMid(Context context) {
		return "0";
	}
}
