/*
 * Checks what starting AppActivity tells the game and the analytics. This covers the carrier code
 * taken from the IMSI, the three startup calls to the game, the channel flag taken from the
 * InstallChannel letter, pause and resume events, and app and device facts from the manifest and
 * telephony.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void withSimTheGameIsToldAdStatusVersionAndChannelFlag() {
		Host.start("460001234567890");
		assertEquals(1, IAPJni.getProviderCode());
		// With the default channel, the flag sent is 0.
		assertEquals(Arrays.asList("setAdOpenStatus(0)", "setGameVersion(1.0.0)", "setIsClear(0)"), Host.logs("Game"));
		assertTrue(Host.logs("StatService").contains("onCreate []"));
	}

	@Test
	public void carrierFollowsTheImsiPrefix() {
		// The carrier code follows the IMSI prefix: 46000 gives 1, 46001 gives 2, 46005 gives 3,
		// and 310... gives 9. setParam is run again after each change, because that is where the
		// IMSI is read.
		AppActivity app = Host.start("460011234567890").get();
		assertEquals(2, IAPJni.getProviderCode());
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId("460051234567890");
		IAPJni.setParam(app, app);
		assertEquals(3, IAPJni.getProviderCode());
		shadowOf(tm).setSubscriberId("310261234567890");
		IAPJni.setParam(app, app);
		assertEquals(9, IAPJni.getProviderCode());
	}

	@Test
	public void channelFlagFollowsTheChannelLetter() {
		// A channel starting with "D" sends setIsClear(1). "X3003" sends no setIsClear call at
		// all, which leaves two game lines.
		Host.meta("InstallChannel", "D2002");
		Host.start("460001234567890");
		assertEquals("setIsClear(1)", Host.logs("Game").get(2));
		ShadowLog.clear();
		Host.meta("InstallChannel", "X3003");
		Host.start("460001234567890");
		assertEquals(2, Host.logs("Game").size());
	}

	@Test
	public void withoutSimTheCarrierIsUnknownAndTheGameIsStillToldTheRest() {
		Host.start(null);
		// Without a SIM the code is -1, and the game is still told the other three values.
		assertEquals(-1, IAPJni.getProviderCode());
		assertEquals(Arrays.asList("setAdOpenStatus(0)", "setGameVersion(1.0.0)", "setIsClear(0)"), Host.logs("Game"));
		assertTrue(Host.logs("StatService").contains("onCreate []"));
	}

	@Test
	public void pauseAndResumeReachTheAnalytics() {
		ActivityController<AppActivity> controller = Host.start("460001234567890");
		// setup() has already logged onResume, and pause adds onPause as the last event.
		controller.pause();
		List<String> events = Host.logs("StatService");
		assertEquals(Arrays.asList("onResume", "onPause"), events.subList(events.size() - 2, events.size()));
	}

	@Test
	public void appAndDeviceFacts() {
		AppActivity app = Host.start("460001234567890").get();
		assertEquals("pay", IAPUtil.getMetaValue("PAYSDKSTATUS"));
		assertEquals("1.0.0", IAPUtil.getVersion());
		assertEquals(1, IAPUtil.getVersionCode());
		assertEquals("Defense", IAPUtil.getApplicationName());
		assertTrue(IAPUtil.isCanUseSim());
		// The providers name is the IMSI itself, and the phone message is the device id.
		assertEquals("460001234567890", IAPUtil.getProvidersName());
		assertEquals("860000000000001", IAPUtil.getSystemPhoneMessage(app));
		assertEquals("C0F1B6A831C399E2", IAPUtil.getMD5("a"));
	}
}
