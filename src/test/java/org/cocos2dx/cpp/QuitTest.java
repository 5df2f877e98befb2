/*
 * Checks the quit path and the reminder service. Answering the stub exit dialog either starts
 * ServerPushService and kills the process, or does neither. Once started, the service posts a
 * notification on clock-tick broadcasts, but only at certain local times. The local time is faked
 * by moving the default time zone, which is restored after each test.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class QuitTest {
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void answerQuitDialog(int button) {
		Host.start("460001234567890");
		// The dialog is shown at once, with no idle needed. The idle after the click runs whatever
		// the answer posted.
		IAPJni.showQuitDialog();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Host.idle();
	}

	@Test
	public void quittingStartsTheReminderAndEndsTheProcess() {
		answerQuitDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ServerPushService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void stayingDoesNeither() {
		answerQuitDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(app()).getNextStartedService());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Sets the default zone so that now is the given local time, then ticks twice. */
	private static List<Notification> ticksAt(int hour, int minute) {
		long day = 24 * 3600 * 1000L;
		// The offset is chosen so that the current time plus the offset falls on the target time
		// of day. For example, at 10:00 UTC with a target of 20:30, the offset is 10.5 h, or
		// 37,800,000 ms.
		long offset = Math.floorMod((hour * 60 + minute) * 60 * 1000L - System.currentTimeMillis(), day);
		// Offsets above 12 h are moved down by a day, so the zone stays within ±12 h and keeps the
		// same clock time: +14 h becomes -10 h.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "tick"));
		app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Two ticks at a reminder time give two notifications, so each post must use a new id,
		// since a repeated id would replace the earlier one.
		app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		Host.idle();
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void reminderIsPostedAtItsTimesWithANewIdEachTime() {
		Robolectric.buildService(ServerPushService.class).create().startCommand(0, 1);
		List<Notification> posted = ticksAt(20, 30);
		assertEquals(2, posted.size());
		Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void reminderIsNotPostedAtOtherTimes() {
		Robolectric.buildService(ServerPushService.class).create().startCommand(0, 1);
		// At 12:00 the ticks post nothing.
		assertEquals(0, ticksAt(12, 0).size());
	}

	@Test
	public void aRestartedServicePostsOnceAndAStoppedOneNotAtAll() {
		ServiceController<ServerPushService> service = Robolectric.buildService(ServerPushService.class).create();
		// Two starts still give one notification per tick, not two, so a repeated start does not
		// register the reminder again.
		service.startCommand(0, 1).startCommand(0, 2);
		assertEquals(2, ticksAt(20, 30).size());
		service.destroy();
		// The count stays at the two from before, since the notification list is cumulative, which
		// means the destroyed service posted nothing new.
		assertEquals(2, ticksAt(20, 30).size());
	}
}
