package cn.solrelin.jszj;

import static android.os.Looper.getMainLooper;
import static cn.solrelin.jszj.LeidianTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.mminenet.EMMMIntenetManager;
import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Purchases, result reports and the version check, against a listener at the manifest's address. */
@RunWith(RobolectricTestRunner.class)
public class MakerServerTest {
	private static final String ADDRESS = "http://127.0.0.1/jszj-2.apk";
	/**
	 * A blocking queue, because server threads add to it while the test thread waits on it.
	 */
	private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
	/**
	 * Volatile, because a server thread reads it. Tests set it before launch, because launch
	 * starts the version check.
	 */
	private volatile String newest = "1";
	private Context app;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		int port = Uri.parse(ConnecThread.getServerUrl(app)).getPort();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/report", exchange -> {
			reports.add(exchange.getRequestURI().getQuery());
			answer(exchange, "ok");
		});
		// newest is read when each request arrives, not when the context is created.
		server.createContext("/version", exchange -> answer(exchange, newest + "\n" + ADDRESS));
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
		Purchase.setPaysForTest(false);
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// The exact body length is sent as the content length, so the client knows where the
		// answer ends.
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private Leidian launch() {
		return Robolectric.buildActivity(Leidian.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
	}

	private static void purchase(int id, String info) {
		Leidian.doJifei(id, info);
		// Running 50 ms of main-looper time lets any callbacks the order posted run.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private String report() throws InterruptedException {
		// Gives null when no report arrives within 5 seconds, so a missing report fails the
		// equality checks.
		return reports.poll(5, TimeUnit.SECONDS);
	}

	/**
	 * Up to 250 rounds of 20 ms, about 5 seconds, each idling the main looper so that
	 * runOnUiThread posts can run. The final assert fails if the condition never became true.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void unpaidPurchaseCallsBackMinusOneAndReportsResultZero() throws Exception {
		launch();
		purchase(135015, "x");
		// Product 135015 orders pay code 30000877696815, one unit. Unpaid, it calls the game back
		// with -1 and reports result 0 at unit price 200.
		assertTrue(logs("mm.purchasesdk").contains("order 30000877696815 x1 unpaid"));
		assertEquals(List.of("jnicallback(-1)"), logs("cocos2dcpp"));
		assertEquals("type=1003&proid=135015&univalent=200&num=1&result=0&msg=101|x", report());
	}

	@Test
	public void paidPurchaseCallsBackTheProductIdAndReportsResultOne() throws Exception {
		Purchase.setPaysForTest(true);
		launch();
		purchase(135015, "x");
		// When paid, the callback carries the product id itself, and the report has result 1.
		assertEquals(List.of("jnicallback(135015)"), logs("cocos2dcpp"));
		assertEquals("type=1003&proid=135015&univalent=200&num=1&result=1&msg=101|x", report());
	}

	@Test
	public void reactivationTakesThePurchasePathWithoutInfo() throws Exception {
		launch();
		TransJNI.doReactive(135016);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue(logs("mm.purchasesdk").contains("order 30000877696816 x1 unpaid"));
		assertEquals(List.of("jnicallback(-1)"), logs("cocos2dcpp"));
		// Reactivation gives no info, so the report's message ends in the text "null".
		assertEquals("type=1003&proid=135016&univalent=200&num=1&result=0&msg=101|null", report());
	}

	@Test
	public void unknownIdPlacesNoOrderAndCallsNothingBack() throws Exception {
		launch();
		// An id with no pay code must produce no order, no callback and no report within 300 ms.
		purchase(999, "x");
		assertFalse(logs("mm.purchasesdk").stream().anyMatch(log -> log.startsWith("order")));
		assertTrue(logs("cocos2dcpp").isEmpty());
		assertNull(reports.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void requestBeforeInitOnlyStartsInit() throws Exception {
		Leidian leidian = launch();
		// Setting bInit to false by reflection makes the manager act as if billing init had not
		// finished.
		Field bInit = EMMMIntenetManager.class.getDeclaredField("bInit");
		bInit.setAccessible(true);
		bInit.set(EMMMIntenetManager.getInstance(leidian), false);
		purchase(135015, "x");
		// Two init lines appear, one from launch and one started by this request, and no order is
		// placed.
		assertEquals(2, logs("mm.purchasesdk").stream().filter(log -> log.startsWith("init")).count());
		assertFalse(logs("mm.purchasesdk").stream().anyMatch(log -> log.startsWith("order")));
		assertTrue(logs("cocos2dcpp").isEmpty());
		// Init has succeeded by now, so the repeated request goes through and ends unpaid with -1.
		purchase(135015, "x");
		assertEquals(List.of("jnicallback(-1)"), logs("cocos2dcpp"));
	}

	@Test
	public void reportThatCannotBeSentIsLoggedAndDropped() throws Exception {
		// With the server stopped, the connection fails. join waits for the thread, so the error
		// log line exists before it is read.
		server.stop(0);
		ConnecThread thread = new ConnecThread(app, 1003, 135015, 200, 1, 0, "101|x");
		thread.start();
		thread.join();
		assertTrue(logs("ConnecThread").get(0).startsWith("report not sent"));
	}

	@Test
	public void resultInfoReachesTheServerAsAReport() throws Exception {
		launch().resultInfo("stage=3;score=1200");
		// A result text becomes a report of type 1005, with every number zero and the text as the
		// message.
		assertEquals("type=1005&proid=0&univalent=0&num=0&result=0&msg=stage=3;score=1200", report());
	}

	@Test
	public void newerVersionOffersTheUpdateAndConfirmOpensItsAddress() throws Exception {
		newest = "2";
		Leidian leidian = launch();
		// The dialog comes from a background thread via the UI thread, so the test polls for it.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// Confirm starts a view intent for the served address.
		Intent download = shadowOf(leidian).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(ADDRESS, download.getDataString());
	}

	@Test
	public void sameVersionShowsNoDialog() throws Exception {
		launch();
		// With no dialog to wait for, the test waits for the comparison log line. The installed
		// versionCode here is 1.
		await(() -> logs("CheckVersion").contains("installed 1, newest 1"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
