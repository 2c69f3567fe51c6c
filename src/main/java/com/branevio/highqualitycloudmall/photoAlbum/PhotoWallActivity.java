/*
 * Lets the user tick images from the device's media store in a grid and returns the ticked paths.
 * Paths already chosen arrive in the "selectedDataList" extra and go to the adapter along with the
 * OK button. The item listener adds or removes paths in the adapter's list, and the OK click sends
 * that same list back as "dataList" with RESULT_OK.
 */
package com.branevio.highqualitycloudmall.photoAlbum;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.main.R;

import java.util.ArrayList;

/**
 * 相册选择：照片墙列出手机中的图片，最多选9张，点"完成"后以"dataList"返回所选图片的路径
 */
public class PhotoWallActivity extends BaseActivity {

	private PhotoWallAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_wall);
		Button buttonOk = (Button) findViewById(R.id.photo_wall_ok_btn);
		GridView gridView = (GridView) findViewById(R.id.photo_wall_grid);
		adapter = new PhotoWallAdapter(this, getImagePaths(),
				(ArrayList<String>) getIntent().getSerializableExtra("selectedDataList"), buttonOk, false);
		// This is the adapter's own list, so the ticks recorded here are what both the adapter and
		// the result see.
		final ArrayList<String> selectedDataList = adapter.getSelectedDataList();
		// Only the starting count is set here; for example, it reads 完成(3/9) when three paths came
		// in.
		buttonOk.setText("完成" + "(" + selectedDataList.size() + "/9)");
		adapter.setOnItemClickListener(new PhotoWallAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(CheckBox checkBox, int position, String path, boolean isChecked) {
				if (isChecked) {
					selectedDataList.add(path);
				} else {
					// remove(Object) drops the first equal path, so one untick undoes one tick.
					selectedDataList.remove(path);
				}
			}
		});
		gridView.setAdapter(adapter);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("dataList", selectedDataList);
				setResult(RESULT_OK, new Intent().putExtras(bundle));
				finish();
			}
		});
	}

	/**
	 * 手机中所有图片的路径，最新的在前
	 */
	private ArrayList<String> getImagePaths() {
		ArrayList<String> paths = new ArrayList<String>();
		// Only the DATA column is read, sorted by DATE_MODIFIED descending, so the newest images
		// come first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor yields an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		return paths;
	}
}
