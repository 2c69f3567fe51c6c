/*
 * Runs the file helpers as one chain over a temporary folder, each step using the file the
 * previous step made. It writes and reads a.txt, copies it to b.txt, renames b.txt to c.txt and
 * deletes c.txt. It then appends twice to a file in the app's data folder and resolves the app's
 * external storage folder once storage reports mounted.
 */
package com.valmelio.base.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The file helpers. */
@RunWith(RobolectricTestRunner.class)
public class BaseFileUtilsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void writesCopiesRenamesAndDeletesFiles() throws Exception {
		String a = dir.getRoot() + "/sub/a.txt", b = dir.getRoot() + "/sub/b.txt", c = dir.getRoot() + "/c.txt";
		BaseFileUtils.createDir(dir.getRoot() + "/sub");
		BaseFileUtils.writeSDFile(a, "数据");
		assertEquals("数据", BaseFileUtils.readSDFile(a));
		// getSize counts bytes: each of the two Chinese characters is 3 bytes in UTF-8, which
		// gives 6.
		assertEquals(6, BaseFileUtils.getSize(a));
		assertEquals(0, BaseFileUtils.copy(a, b));
		// copy returns 0 on success and -1 on failure, here for a source that does not exist.
		assertEquals(-1, BaseFileUtils.copy(dir.getRoot() + "/none", b));
		BaseFileUtils.rename(b, c);
		assertTrue(BaseFileUtils.isExist(c));
		assertFalse(BaseFileUtils.isExist(b));
		BaseFileUtils.delete(c);
		assertFalse(new File(c).exists());

		Context app = RuntimeEnvironment.getApplication();
		BaseFileUtils.writeDataCatelogFile(app, "log.txt", "一");
		BaseFileUtils.writeDataCatelogFile(app, "log.txt", "二");
		// The second write appends rather than replaces, as the joined read shows.
		assertEquals("一二", BaseFileUtils.readDataCatelogFile(app, "log.txt"));
		// The state is set first because the test expects getRootStorageDirectory to use the
		// external folder when storage is mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = BaseFileUtils.getRootStorageDirectory(app, "cache");
		assertTrue(root.isDirectory());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/cache"), root);
	}
}
