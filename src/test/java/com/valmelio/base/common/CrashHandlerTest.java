/*
 * Exercises CrashHandler through SDK.Builder. A crash on another thread is stored in the temp
 * preferences under exceptions and handed to the handler installed earlier. A later build with the
 * first flag true posts the stored reports and clears them. The second test shows that a report
 * that cannot be posted stays stored. The default uncaught-exception handler is process-wide, so
 * each test restores the one it found.
 */
package com.valmelio.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;
import com.google.gson.JsonObject;
import com.valmelio.analytics.behavior.BehaviorCollectManager;
import com.valmelio.analytics.behavior.BehaviorManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An uncaught exception is kept under "exceptions" and posted (msgtype 3) at the next start without analytics. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Rule
	public MallServerRule server = new MallServerRule();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Captured when the test instance is created, before any build installs CrashHandler.
	 */
	private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	/**
	 * Counts the reports in the exceptions array of the temp preferences.
	 */
	private int kept() {
		return BehaviorCollectManager.getJSONArrayFromTempSp(app, "exceptions").length();
	}

	@Test
	public void aCrashIsKeptAndSentAtTheNextStart() throws InterruptedException {
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// Installed before build, so CrashHandler passes the crash on to this recorder once it is
		// registered.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		new SDK.Builder(app).option_service(server.get().getBaseUrl()).register_CrashHandler(false, false, null).build();
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		// join returns only after the uncaught handler has run on the dying thread, so the stored
		// report can be counted at once.
		crashing.join();
		assertEquals("boom", handedOn.get(0).getMessage());
		assertEquals(1, kept());
		Screens.settle(200);
		// With the first register_CrashHandler flag false, nothing is posted.
		assertTrue(server.get().getAnalyticsPosts().isEmpty());

		new SDK.Builder(app).option_service(server.get().getBaseUrl()).register_CrashHandler(true, false, null).build();
		assertTrue(Screens.await(() -> server.get().getAnalyticsPosts().size() == 1));
		JsonObject post = server.get().getAnalyticsPosts().get(0);
		assertEquals("3", post.get("msgtype").getAsString());
		assertEquals(app.getPackageName(), post.getAsJsonObject("hostAppInfo").get("packageName").getAsString());
		assertEquals("Android", post.getAsJsonObject("deviceInfo").get("osType").getAsString());
		JsonObject report = post.getAsJsonArray("exceptions").get(0).getAsJsonObject();
		// The first entry's value of each report holds the exception text, so the class and
		// message appear in it.
		assertTrue(report.entrySet().iterator().next().getValue().getAsString().contains("IllegalStateException: boom"));
		// A successful post removes the stored reports.
		assertTrue(Screens.await(() -> kept() == 0));
	}

	@Test
	public void aRefusedReportIsKept() {
		BehaviorManager.saveException(app, "2024-05-01 10:00:00", "java.lang.IllegalStateException: boom");
		// Uses init instead of the builder to aim the report at a path the server does not serve.
		SDK.getInstance().init(app, server.get().getBaseUrl() + "nothing-here/");

		CrashErrorPost.sendData(app);

		assertEquals(1, kept());
		assertTrue(server.get().getAnalyticsPosts().isEmpty());
	}
}
