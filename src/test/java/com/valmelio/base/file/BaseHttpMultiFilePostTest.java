/*
 * Runs BaseHttpMultiFilePost on three paths against a local MallServer and records every listener
 * callback in a map. It waits until finish-all has been recorded, then checks the callbacks by
 * list position and the uploads the server kept. Both rules must be live before post is called,
 * because the URL and the paths come from them.
 */
package com.valmelio.base.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mallserver.MallServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each file is posted as multipart to the stand-in server with progress, then finish or error, then finish-all. */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpMultiFilePostTest {

	@Rule
	public MallServerRule server = new MallServerRule();
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Keys are the event kind plus the list position, so a repeated callback of the same kind and
	 * position keeps only its last value. For progress, that is the final percentage.
	 */
	private final Map<String, String> events = new ConcurrentHashMap<String, String>();

	private void post(String serverUrl, List<String> files) {
		new BaseHttpMultiFilePost(serverUrl, "sid1", files, new BaseHttpMultiFilePost.HttpMultiPostLisenter() {
			public void onProgress(int posistion, int progress) {
				events.put("progress" + posistion, String.valueOf(progress));
			}

			public void onError(int posistion, int errorCode, String errorMessage) {
				events.put("error" + posistion, errorCode + " " + errorMessage);
			}

			public void onFinish(int posistion, BaseHttpMultiFilePost.HttpMultiPostResult result) {
				events.put("finish" + posistion, result.code + " " + result.fileid);
			}

			public void onFinishAll() {
				// size() is read before "all" is put, so the stored count leaves this key out.
				events.put("all", String.valueOf(events.size()));
			}
		}).start();
		assertTrue(Screens.await(() -> events.containsKey("all")));
	}

	@Test
	public void postsEachFileAndTheServerKeepsIt() throws Exception {
		File a = dir.newFile("a.txt"), b = dir.newFile("报告.pdf");
		Files.write(a.toPath(), "first file".getBytes("UTF-8"));
		Files.write(b.toPath(), new byte[5000]);
		// The middle path does not exist, so positions 0, 1 and 2 are a.txt, the missing file and
		// the PDF.
		post(server.get().getBaseUrl(), Arrays.asList(a.getPath(), dir.getRoot() + "/missing.txt", b.getPath()));

		assertEquals("1 F1", events.get("finish0"));
		assertEquals("-2 上传文件不存在", events.get("error1"));
		// The server names each upload F plus its upload count. The missing file sent nothing, so
		// the PDF is the second upload, F2.
		assertEquals("1 F2", events.get("finish2"));
		assertEquals("100", events.get("progress2"));
		// The three outcome keys and progress2 make four entries, so exactly one more progress key
		// is expected.
		assertEquals("5", events.get("all"));
		List<MallServer.Upload> got = server.get().getUploads();
		assertEquals("a.txt", got.get(0).fileName());
		assertArrayEquals("first file".getBytes("UTF-8"), got.get(0).data());
		assertEquals("报告.pdf", got.get(1).fileName());
		assertEquals(5000, got.get(1).data().length);
	}
}
