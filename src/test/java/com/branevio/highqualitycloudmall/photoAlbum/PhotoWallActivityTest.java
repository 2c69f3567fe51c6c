/*
 * Tests the photo wall reached from the profile's album button. Media is registered under
 * MediaStore.AUTHORITY and lists a set number of image paths. openAlbum sets that number, opens
 * the profile, goes through the head dialog's album button and launches the started intent.
 * tapPhoto then binds and clicks single grid cells. Selection is capped at nine, shown by the OK
 * button's counter and a refusal message.
 */
package com.branevio.highqualitycloudmall.photoAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.main.PersonInfoActivity_;
import com.branevio.highqualitycloudmall.main.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The profile's album button opens the photo wall; up to 9 photos come back as "dataList". */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallActivityTest {

	/** The device's media store, holding the paths of `images` pictures. */
	public static class Media extends ContentProvider {
		/**
		 * Static so openAlbum can set it before the provider is created; each query returns this
		 * many rows.
		 */
		static int images;

		@Override
		public boolean onCreate() { return true; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Each row supplies exactly one value, a path from img0.jpg upward, so the query's
			// projection must name exactly one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < images; i++) {
				cursor.addRow(new Object[] { "/sdcard/DCIM/img" + i + ".jpg" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void dropAnEarlierTestsProgress() {
		try {
			URLConfig.progressDismiss(); // the app's one progress dialog may still belong to an earlier test's window
		} catch (RuntimeException stale) {
		}
	}

	private PersonInfoActivity_ profile;
	private Intent albumIntent;
	private PhotoWallActivity album;

	private void openAlbum(int images) {
		Media.images = images;
		// Registering under MediaStore.AUTHORITY sends the wall's media query to Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		profile = Screens.launch(PersonInfoActivity_.class);
		profile.findViewById(R.id.head_img_edite_id).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album_btn_id).performClick();
		albumIntent = Screens.nextStarted();
		album = Screens.launch(albumIntent);
	}

	/** Taps the photo at position as the grid binds it; answers its check box. */
	private CheckBox tapPhoto(int position) {
		GridView grid = (GridView) album.findViewById(R.id.photo_wall_grid);
		// A new cell is bound for each tap, so its check box reflects what the adapter holds for
		// that position after the click.
		android.view.View cell = grid.getAdapter().getView(position, null, grid);
		cell.findViewById(R.id.photo_wall_item_photo).performClick();
		return (CheckBox) cell.findViewById(R.id.photo_wall_item_cb);
	}

	private String okText() {
		return ((Button) album.findViewById(R.id.photo_wall_ok_btn)).getText().toString();
	}

	@Test
	public void chosenPhotosReturnAsDataList() {
		openAlbum(4);
		tapPhoto(0);
		tapPhoto(2);
		// Tapping photo 0 a second time unselects it, leaving only photo 2 and a count of one of
		// nine.
		tapPhoto(0);
		assertEquals("完成(1/9)", okText());
		album.findViewById(R.id.photo_wall_ok_btn).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		Intent result = shadowOf(album).getResultIntent();
		assertEquals(List.of("/sdcard/DCIM/img2.jpg"), result.getExtras().getSerializable("dataList"));
		// The result is handed back so the profile receives dataList.
		shadowOf(profile).receiveResult(albumIntent, Activity.RESULT_OK, result);
	}

	@Test
	public void tenthPhotoIsRefused() {
		openAlbum(10);
		for (int i = 0; i < 9; i++) {
			tapPhoto(i);
		}
		// The tenth tap must leave its box unchecked and the counter at nine.
		assertFalse(tapPhoto(9).isChecked());
		assertEquals("完成(9/9)", okText());
		// The refusal appears in the app's shared progress dialog, which must be gone 1.1 s later.
		assertEquals("不能超过9张图片", shadowOf(URLConfig.getProgress()).getMessage());
		Screens.settle(1100);
		assertFalse(URLConfig.getProgress().isShowing());
	}
}
