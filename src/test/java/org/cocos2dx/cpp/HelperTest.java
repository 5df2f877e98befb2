/*
 * Checks the IAPJni and IAPUtil helpers that do not pay: the recharge-code dialog and its toast,
 * recursive folder deletion, vibration, the more-games page, the user log and network state. Each
 * test runs on a freshly started app.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.widget.EditText;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
	private AppActivity app;

	@Before
	public void startApp() {
		app = Host.start("460001234567890").get();
	}

	@Test
	public void rechargeCodeReachesTheGameAndAnInvalidOneIsTold() {
		// This leads to the recharge-code dialog, which IAPHandler shows for 20001, once the
		// posted message is run.
		IAPJni.transferFrame();
		Host.idle();
		AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(box).getView()).setText(" QM2024 ");
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(Host.logs("Game").contains("verifyTheCode(QM2024)"));
		// The invalid-code toast is shown only after idle runs the posted message.
		IAPJni.codeInvalid();
		Host.idle();
		assertEquals("充值码无效", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteFolderRemovesItAndAllItHolds() throws Exception {
		File folder = new File(app.getFilesDir(), "old");
		assertTrue(new File(folder, "sub").mkdirs());
		// A nested folder holding a file checks that the deletion goes all the way down.
		assertTrue(new File(folder, "sub/a.txt").createNewFile() && new File(folder, "b.txt").createNewFile());
		IAPUtil.DeleteFolder(folder.getPath());
		assertFalse(folder.exists());
	}

	@Test
	public void vibrateReachesTheVibrator() {
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		IAPJni.vibrate(300);
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		// With repeat true, the test expects a repeat index of 1 in the pattern.
		IAPJni.vibrate(new long[] {0, 100, 50}, true);
		assertArrayEquals(new long[] {0, 100, 50}, shadowOf(vibrator).getPattern());
		assertEquals(1, shadowOf(vibrator).getRepeat());
	}

	@Test
	public void moreGameOpensThePageInABrowser() {
		IAPJni.moreGame();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://m.play.cn", intent.getDataString());
	}

	@Test
	public void userLogKeepsLinesInOrderUntilCleared() {
		IAPUtil.writeUserLog("first");
		IAPUtil.writeUserLog("second");
		// Entries come back in write order, separated by "\n". After clearUserLog the log reads as
		// "".
		assertEquals(Arrays.asList("first", "second"), Arrays.asList(IAPUtil.readUserLog().split("\n")));
		IAPUtil.clearUserLog();
		assertEquals("", IAPUtil.readUserLog());
	}

	@Test
	public void networkStateFollowsTheConnection() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(IAPUtil.isNetworkAvailable() && IAPUtil.isNetworkAvailable(app) && IAPUtil.isWifi(app));
		// Both the network list and the active network are cleared, so that every check, including
		// the one that takes no context, sees no connection.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(IAPUtil.isNetworkAvailable() || IAPUtil.isNetworkAvailable(app) || IAPUtil.isWifi(app));
	}
}
