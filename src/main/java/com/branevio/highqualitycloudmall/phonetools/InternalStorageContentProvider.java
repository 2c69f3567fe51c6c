/*
 * Exposes a single file, temp_photo.jpg in the app's files directory, through a content Uri, so
 * another app can open it for reading and writing. The file is created when the provider starts,
 * and openFile returns a read-write descriptor for it whatever Uri is asked for. query and insert
 * return null, and delete and update report zero rows.
 */
package com.branevio.highqualitycloudmall.phonetools;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 没有SD卡时，拍照的临时图片（应用files目录下的temp_photo.jpg）通过它交给相机程序写入
 */
public class InternalStorageContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.branevio.highqualitycloudmall.main.phonetools";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");
	/** 与PersonInfoActivity中的临时文件同名 */
	private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	@Override
	public boolean onCreate() {
		try {
			File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
			// Creating an empty file up front lets openFile succeed before any photo is written.
			if (!file.exists()) {
				file.createNewFile();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
		// The Uri is ignored; every path under this authority maps to the same file.
		if (file.exists()) {
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
		}
		// If the file was removed after onCreate, callers get null instead of a descriptor.
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// Every Uri reports image/jpeg.
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
