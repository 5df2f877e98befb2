/*
 * These are the helpers shared by the test classes. start() fixes the SIM state, subscriber id and
 * device id on the telephony shadow before building AppActivity, so that IAPJni.setParam reads
 * them. idle() runs work posted to the main looper, such as IAPHandler's messages. meta() must
 * come before start() to affect startup. logs() reads back what was logged.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The device's part under Robolectric: a SIM (or none), an app start, and what the logs show. */
class Host {
	static ActivityController<AppActivity> start(String imsi) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null IMSI both marks the SIM absent and leaves the subscriber id null.
		shadowOf(tm).setSimState(imsi == null ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSubscriberId(imsi);
		// A fixed device id, which StartTest expects back from getSystemPhoneMessage.
		shadowOf(tm).setDeviceId("860000000000001");
		// setup() takes the activity through create, start and resume, so setParam and
		// QQMTA.onResume have both run when this returns.
		return Robolectric.buildActivity(AppActivity.class).setup();
	}

	/** Runs what is posted to the main looper. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets a manifest meta-data value, as another build of the app would have it. */
	static void meta(String key, String value) {
		Context app = RuntimeEnvironment.getApplication();
		// This edits the package info that the shadow PackageManager hands out, so later
		// GET_META_DATA lookups see the new value. It relies on the manifest already having a
		// metaData bundle.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString(key, value);
	}

	/** The messages logged under a tag; "Game" is what the game's native library was told. */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// Only the message text is kept, in log order, and it includes earlier starts' lines
		// unless ShadowLog was cleared.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
