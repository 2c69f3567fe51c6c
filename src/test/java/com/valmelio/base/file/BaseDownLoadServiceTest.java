/*
 * Tests BaseDownLoadService, which binds DownloadService and downloads a URL into a save path,
 * against the rule's server and a raw HttpServer. Robolectric does not connect a bound service by
 * itself, so setup creates the service, takes its DownloadBinder and registers it for bindService.
 * Running one main-looper task then delivers the connection and starts the download. The callbacks
 * record the success path, the error text, each progress value and whether every progress call
 * came on the main thread. binder.isCanceled tells when the transfer thread has ended.
 */
package com.valmelio.base.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.main.R;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BaseDownLoadService binds DownloadService, which downloads with a progress notification and calls back. */
@RunWith(RobolectricTestRunner.class)
public class BaseDownLoadServiceTest {

	@Rule
	public MallServerRule server = new MallServerRule();
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Bytes of the served file, read from stubs/server/data/mall.json; every saved download is
	 * compared against them.
	 */
	private byte[] source;
	private final List<Integer> progress = new CopyOnWriteArrayList<Integer>();
	private String success, error;
	/**
	 * Starts true and is cleared by any progress callback that runs off the main looper.
	 */
	private boolean onMain = true;
	/**
	 * The raw server used by the unsized tests, stopped after each test.
	 */
	private HttpServer unsized;
	private DownloadService.DownloadBinder binder;
	private BaseDownLoadService downloads;

	@Before
	public void bindable() throws Exception {
		source = Files.readAllBytes(Paths.get("stubs/server/data/mall.json"));
		// Robolectric runs no service on bind: the host's part
		binder = (DownloadService.DownloadBinder) Robolectric.setupService(DownloadService.class).onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), binder);
		downloads = new BaseDownLoadService(app, "sid1", new DownloadService.ICallbackResult() {
			public void OnSuccess(String file) {
				success = file;
			}

			public void OnError(String err) {
				error = err;
			}

			public void OnProgressUpdate(int p) {
				progress.add(p);
				onMain &= Looper.myLooper() == Looper.getMainLooper();
			}
		});
	}

	@After
	public void stop() {
		if (unsized != null)
			unsized.stop(0);
	}

	private void download(String name) {
		downloadFrom(server.get().getBaseUrl() + "client/file/download?name=" + name);
	}

	private void downloadFrom(String url) {
		// Saves to saved/copy.json under the temporary folder, with "商城" as the name shown in the
		// notification texts.
		downloads.download(R.drawable.app_icon, "商城", dir.getRoot() + "/saved", "copy.json", url);
		shadowOf(Looper.getMainLooper()).runOneTask(); // connected: the download starts
	}

	/** A server that sends the file without a content length, its first 4 KB at once and the rest once released. */
	private String unsized(CountDownLatch release) throws IOException {
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		unsized = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		unsized.createContext("/", ex -> {
			// A length of 0 makes the JDK server send the body chunked, with no Content-Length
			// header.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(source, 0, 4096);
			ex.getResponseBody().flush();
			try {
				// Holds back the rest until the latch opens or 15 s pass; a latch with count 0
				// opens at once.
				release.await(15, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			ex.getResponseBody().write(source, 4096, source.length - 4096);
			ex.close();
		});
		unsized.start();
		return "http://127.0.0.1:" + unsized.getAddress().getPort() + "/mall.json";
	}

	@Test
	public void downloadsIntoTheSavePathWithNotificationProgressAndCallback() throws Exception {
		download("mall.json");
		// Notification id 0 carries the download's progress.
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("商城开始下载", n.tickerText.toString());
		while (!binder.isCanceled()) // the transfer ends on its own thread
			Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).runOneTask(); // the first progress report
		List<String> texts = Screens.texts(n.contentView.apply(app, new FrameLayout(app)));
		assertEquals("商城 正在下载...", texts.get(0));
		// The percent text has one or two digits and starts 1 to 9, such as "37%", so the first
		// report is neither 0% nor 100%.
		assertTrue(texts.get(1), texts.get(1).matches("[1-9]\\d?%"));

		assertTrue(Screens.await(() -> success != null));
		assertEquals(dir.getRoot() + "/saved/copy.json", success);
		assertArrayEquals(source, Files.readAllBytes(Paths.get(success)));
		// The last progress value reported is 100.
		assertEquals(100, (int) progress.get(progress.size() - 1));
		assertTrue(onMain);
		// The notification is removed once the download succeeds.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void downloadsAFileSentWithoutALength() throws Exception {
		// A body sent whole but without a length must still be saved intact, with no error.
		downloadFrom(unsized(new CountDownLatch(0)));
		assertTrue(Screens.await(() -> success != null || error != null));
		assertNull(error);
		assertArrayEquals(source, Files.readAllBytes(Paths.get(success)));
	}

	@Test
	public void cancelStopsTheTransfer() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		downloadFrom(unsized(release));
		File saved = new File(dir.getRoot(), "saved/copy.json");
		// Waits until part of the file is on disk, so the cancel lands mid-transfer.
		assertTrue(Screens.await(() -> saved.length() > 0));
		// Unbinding cancels the transfer. The latch opens only afterwards, so the rest of the body
		// is never written.
		downloads.unbindService();
		release.countDown();
		assertTrue(Screens.await(() -> binder.isCanceled()));
		Screens.settle(200);
		// After 200 ms more, the file is still shorter than the source, no notification is left
		// and neither callback has run.
		assertTrue(saved.length() < source.length);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertNull(success);
		assertNull(error);
	}

	@Test
	public void aMissingFileIsReportedAsError() {
		download("none.json");
		assertTrue(Screens.await(() -> error != null));
		// The error text ends with the HTTP status, 404 here.
		assertEquals("下载错误404", error);
		// On error the notification stays, with a title saying the download did not finish.
		assertEquals("下载未完成", shadowOf(shadowOf(nm).getNotification(0)).getContentTitle());
	}
}
