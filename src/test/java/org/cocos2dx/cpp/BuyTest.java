/*
 * Drives IAPJni's buy flow under Robolectric, with the EgamePay stub answering success, failure or
 * cancel. Each test checks what the game side, the pay stub and the data report logged under their
 * tags. Every test starts a fresh app with a SIM. The stub's static answer is reset to FAILED
 * after each test so that one test's answer cannot carry over into the next.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import cn.egame.terminal.paysdk.EgamePay;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

	@Before
	public void startApp() {
		Host.start("460001234567890");
		// Clears the log so that the three startup calls to the game are not counted in the "Game"
		// lists below.
		ShadowLog.clear();
	}

	@After
	public void unpaid() {
		EgamePay.answerWith(EgamePay.FAILED);
	}

	@Test
	public void freeItemIsGrantedWithoutPaying() {
		// Item 1 is granted at once: the game is told success and EgamePay is never called.
		IAPJni.orderShop(1, 1, 0);
		assertEquals(Arrays.asList("orderSuccessGZ(0,1,1,0)"), Host.logs("Game"));
		assertEquals(Collections.emptyList(), Host.logs("EgamePay"));
	}

	@Test
	public void paidItemIsGrantedWhenThePaySucceeds() {
		EgamePay.answerWith(EgamePay.SUCCESS);
		IAPJni.orderShop(2, 1, 3);
		// Runs the posted handler messages: the progress dialog opens and then the 10002 path
		// closes it.
		Host.idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("orderSuccessGZ(0,2,1,3)"), Host.logs("Game"));
		String report = Host.logs("ReportInterface").get(1);
		// The bill number reported is the fourth "_"-separated field of IAPJni.cpParams, and
		// status is 0 on success.
		assertTrue(report, report.contains("billNo=" + IAPJni.cpParams.split("_")[3] + ", key=userPay, status=0"));
	}

	@Test
	public void unpaidOrderFailsWithTheSdkErrorCode() {
		// With the default FAILED answer, the stub calls payFailed with UNPAID (-1), and that code
		// is what the report's status carries.
		IAPJni.orderShop(2, 1, 0);
		Host.idle();
		assertEquals(Arrays.asList("orderFaild()"), Host.logs("Game"));
		assertTrue(Host.logs("ReportInterface").get(1).contains("status=" + EgamePay.UNPAID));
	}

	@Test
	public void confirmDialogShowsTheItemAndGoesOnToPay() {
		// With str at "G", item 3 first shows a confirm dialog that names the item and its price,
		// and pays only after the positive button.
		IAPJni.str = "G";
		IAPJni.orderShop(3, 1, 0);
		Host.idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String text = shadowOf(dialog).getMessage().toString();
		assertTrue(text, text.contains("10万金币") && text.contains("6元"));
		assertEquals(Collections.emptyList(), Host.logs("EgamePay"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(1, Host.logs("EgamePay").size());
		// The answer is still the default FAILED, so the confirmed order ends in orderFaild.
		assertEquals(Arrays.asList("orderFaild()"), Host.logs("Game"));
	}

	@Test
	public void cancellingInTheDialogOrTheSdkFailsTheOrder() {
		IAPJni.str = "H";
		IAPJni.orderShop(3, 1, 0);
		Host.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertEquals(Arrays.asList("orderFaild()"), Host.logs("Game"));
		assertEquals(Collections.emptyList(), Host.logs("EgamePay"));

		// With str at "A" no confirm dialog appears, and the SDK's cancel comes back through 20003
		// as status CANCELLED in the third report.
		IAPJni.str = "A";
		EgamePay.answerWith(EgamePay.CANCEL);
		IAPJni.orderShop(3, 1, 0);
		Host.idle();
		assertEquals(Arrays.asList("orderFaild()", "orderFaild()"), Host.logs("Game"));
		assertTrue(Host.logs("ReportInterface").get(2).contains("status=" + IAPHandler.CANCELLED));
	}

	@Test
	public void badParamsFailBeforePaying() {
		// An empty param string is rejected with 9998 and a three-field one with 9997, both before
		// any SDK call.
		IAPJni.startPay("");
		IAPJni.startPay("2_1_0");
		assertEquals(Arrays.asList("9998", "9997"), Host.logs("code"));
		assertEquals(Collections.emptyList(), Host.logs("EgamePay"));
	}

	@Test
	public void nonPayBuildGrantsWithoutPaying() {
		// The value must be set before start to take effect. The default build reads "pay", as
		// StartTest shows.
		Host.meta("PAYSDKSTATUS", "free");
		Host.start("460001234567890");
		IAPJni.orderShop(2, 1, 0);
		// Index 3, because this second start was not followed by a log clear: its three startup
		// calls come first.
		assertEquals("orderSuccessGZ(0,2,1,0)", Host.logs("Game").get(3));
		assertEquals(Collections.emptyList(), Host.logs("EgamePay"));
	}
}
