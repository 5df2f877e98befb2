/*
 * A manual run rather than a check: it streams all log lines to standard output, starts the app
 * with a SIM, waits for the background report, then runs posted work and prints what the game was
 * told.
 */
package org.cocos2dx.cpp;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app under Robolectric, its host here, with a SIM in the device, and prints its log. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws InterruptedException {
		// This must be set before start, or the startup lines are not printed.
		ShadowLog.stream = System.out;
		Host.start("460001234567890");
		Thread.sleep(1000); // lets the userReg report reach the report server
		Host.idle();
		System.out.println("AppActivity started; the game was told " + Host.logs("Game"));
	}
}
