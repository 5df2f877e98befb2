/*
 * Checks what reaches the report server and the analytics. Before each test, a local HttpServer is
 * bound to the host, port and path of the manifest's ReportUrl, and it queues each decoded form
 * body. Tests poll that queue with a timeout, because reports arrive on their own schedule.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private HttpServer server;

	/** A server at the manifest's report address that keeps each report it receives. */
	@Before
	public void listen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		URL url = new URL(app.getPackageManager().getApplicationInfo(app.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("ReportUrl"));
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext(url.getPath(), exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				// The whole body is decoded in one pass, so the assertions match the decoded text.
				received.add(URLDecoder.decode(new String(in.readAllBytes(), "UTF-8"), "UTF-8"));
			}
			// A length of -1 sends no body, so HttpSend's answer here is "".
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String next(long millis) throws InterruptedException {
		// Returns null on timeout, which is how assertNull(next(500)) shows that nothing was sent
		// within half a second.
		return received.poll(millis, TimeUnit.MILLISECONDS);
	}

	@Test
	public void firstStartRegistersTheUserAndTheNextDoesNot() throws Exception {
		Host.start("460001234567890");
		String reg = next(5000);
		assertTrue(reg, reg.startsWith("key=userReg&uid=") && reg.contains("&wid=A1001&"));
		// For a body "key=userReg&uid=123&wid=A1001&...", split("&")[1] is "uid=123" and
		// substring(4) gives "123".
		String uid = reg.split("&")[1].substring(4);
		assertEquals(uid, IAPUtil.getUserId(IAPJni.getContext()));
		Host.start("460001234567890");
		// The second start on the same app data registers nothing, since the uid is already
		// stored.
		assertNull(next(500));
	}

	@Test
	public void userPayIsSentOnlyWithABillNumber() throws Exception {
		Host.start("460001234567890");
		next(5000);
		// An empty bill number sends nothing, while "1234" is sent with the fields in HttpThread's
		// order.
		QQMTA.report("userPay", 0, 2, "0", "");
		assertNull(next(500));
		QQMTA.report("userPay", 0, 2, "0", "1234");
		assertTrue(next(5000).endsWith("&shopId=2&status=0&billNo=1234"));
	}

	@Test
	public void statTypesReachTheAnalyticsAndRaidClearIsReported() throws Exception {
		Host.start("460001234567890");
		next(5000);
		for (int type = 1; type <= 5; type++) {
			// Types 1 to 5 each log one analytics event: shop, consume, then raid with status 0, 2
			// and 1. At least the first report to reach the server is a userAct one.
			IAPJni.Stat(type, 0, 3, 7);
		}
		assertTrue(next(5000).startsWith("key=userAct&"));
		List<String> events = Host.logs("StatService");
		String[] expected = {"onGameShop", "onGameConsume", "onGameRaid", "onGameRaid", "onGameRaid"};
		String[] status = {null, null, "status=0", "status=2", "status=1"};
		for (int i = 0; i < 5; i++) {
			// Only the last five events are checked, in call order, after the startup events.
			String event = events.get(events.size() - 5 + i);
			assertTrue(event, event.startsWith(expected[i]) && (status[i] == null || event.contains(status[i])));
		}
	}

	@Test
	public void levelsAndGoldReachTheDataReport() {
		Host.start(null);
		IAPJni.startLevel(4);
		IAPJni.finishLevel(4, 1);
		IAPJni.payGold(100, 900, 2);
		List<String> reports = Host.logs("ReportInterface");
		// Indices 3 to 5 follow the three lines that startup logs under this tag. startLevel
		// reports levelStatus -1, and finishLevel passes its second argument through.
		assertEquals("report {key=userLevel, level=4, levelStatus=-1}", reports.get(3));
		assertEquals("report {key=userLevel, level=4, levelStatus=1}", reports.get(4));
		assertEquals("report {key=userCostGold, costGold=100, currGold=900, scene=2}", reports.get(5));
	}
}
