/*
 * Drives BaseFileBrowseActivity over a small tree written into the external storage directory: two
 * files at the top and a folder holding one more file. Rows are listed off the UI thread, so
 * awaitRows waits for the path label and the bound row count before a test reads or taps rows. The
 * single-pick test reads names, file details and icons, goes into the folder and back through its
 * first row, then taps a file and checks the returned path. The multi-pick test checks two rows
 * and gets both paths back.
 */
package com.valmelio.base.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.main.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The file browser lists a folder, goes in and back up, and returns the picked path(s) as "path". */
@RunWith(RobolectricTestRunner.class)
public class BaseFileBrowseActivityTest {

	private final File sd = Environment.getExternalStorageDirectory();
	private ListView list;

	@Before
	public void files() throws Exception {
		// The top folder lists as a.pdf, b.txt, docs, which are rows 0 to 2 in the tests.
		new File(sd, "docs").mkdirs();
		// Sizes show as bytes over 1024: 2048 gives 2.0000k, the 5000-byte c.mp3 gives 4.883k
		// (5000 / 1024 ≈ 4.883), and 3 bytes show as 3字节.
		Files.write(new File(sd, "b.txt").toPath(), new byte[2048]);
		Files.write(new File(sd, "a.pdf").toPath(), "pdf".getBytes());
		Files.write(new File(sd, "docs/c.mp3").toPath(), new byte[5000]);
	}

	private Activity open(boolean multi) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFileBrowseActivity.class);
		Activity activity = Screens.launch(intent.putExtra(BaseFileBrowseActivity.EXTRA_MULTI_FLAG, multi));
		list = (ListView) activity.findViewById(R.id.filebrowse_listView);
		awaitRows(sd.getPath());
		return activity;
	}

	private void awaitRows(String path) {
		TextView label = (TextView) list.getRootView().findViewById(R.id.filebrowse_path);
		// Ready once the label shows path and every adapter row has a child view, such as the two
		// rows in docs.
		assertTrue(Screens.await(() -> list.getAdapter() != null && label.getText().toString().equals(path)
				&& list.getChildCount() == list.getAdapter().getCount()));
	}

	private void tap(int row) {
		// The row position also serves as the item id.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	private int icon(int row) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) list.getChildAt(row).findViewById(R.id.filebrowse_item_ic)).getDrawable();
		// Reads back the drawable resource id the icon bitmap was decoded from.
		return shadowOf(d.getBitmap()).getCreatedFromResId();
	}

	@Test
	public void listsGoesIntoFoldersAndBackAndReturnsThePickedPath() throws Exception {
		Activity activity = open(false);
		List<String> rows = Screens.texts(list);
		assertEquals("a.pdf", rows.get(0));
		// A file row's second text is the modified time followed by the size; folder rows have no
		// such text.
		assertTrue(rows.get(1), rows.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d 3字节"));
		assertEquals("b.txt", rows.get(2));
		assertTrue(rows.get(3), rows.get(3).endsWith(" 2.0000k"));
		assertEquals("docs", rows.get(4));
		assertEquals(R.drawable.jar_filebrowse_pdf, icon(0));
		assertEquals(R.drawable.jar_filebrowse_txt, icon(1));
		assertEquals(R.drawable.jar_filebrowse_folder, icon(2));

		tap(2);
		Thread.sleep(500); // listed off the UI thread: the shown rows stay until the new list is bound
		assertEquals(3, list.getAdapter().getCount());
		awaitRows(sd.getPath() + "/docs");
		// A subfolder's first row is 上一级, and tapping it goes back up.
		assertEquals("上一级", Screens.texts(list).get(0));
		assertEquals("c.mp3", Screens.texts(list).get(1));
		assertTrue(Screens.texts(list).get(2).endsWith(" 4.883k"));
		tap(0);
		awaitRows(sd.getPath());

		// Row 1 is b.txt; in single-pick mode a tap returns its path and finishes the activity.
		tap(1);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(sd.getPath() + "/b.txt", shadowOf(activity).getResultIntent().getStringExtra("path"));
	}

	@Test
	public void aMissingFolderShowsNoRows() {
		// Renaming the storage directory away leaves a missing start folder, which shows an empty
		// list.
		assertTrue(sd.renameTo(new File(sd.getPath() + "-gone")));
		open(false);
		assertEquals(0, list.getCount());
	}

	@Test
	public void multiPickReturnsTheCheckedFilesJoined() {
		Activity activity = open(true);
		// With nothing checked, the button shows an alert instead of returning a result.
		activity.findViewById(R.id.filebrowse_btn).performClick();
		assertEquals("没有选中任何记录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// In multi-pick mode, taps check rows instead of returning.
		tap(0);
		tap(1);
		activity.findViewById(R.id.filebrowse_btn).performClick();
		// The checked paths come back joined with ###.
		assertEquals(sd.getPath() + "/a.pdf###" + sd.getPath() + "/b.txt",
				shadowOf(activity).getResultIntent().getStringExtra("path"));
	}
}
