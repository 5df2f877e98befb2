package com.fengwan.fwdatareport;

import android.content.Context;
import android.util.Log;

/** Stand-in for the data report SDK: logs each report with its fields under the tag "ReportInterface". */
public class ReportInterface {
	private static final String TAG = "ReportInterface";

	public static void init(Context context, boolean debug) {
		Log.i(TAG, "init");
	}

	public static void setGameId(int gameId) {
		Log.i(TAG, "gameId " + gameId);
	}

	public static void setPaySDK(String paySDK) {
		Log.i(TAG, "paySDK " + paySDK);
	}

	public static void report(ReportDataInfo info) {
		Log.i(TAG, "report " + info);
	}
}
