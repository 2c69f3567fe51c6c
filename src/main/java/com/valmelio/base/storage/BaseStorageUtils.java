package com.valmelio.base.storage;

import android.os.Environment;

public class BaseStorageUtils {

	/**
	 * True while the external storage (SD card) is mounted and writable.
	 */
	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The external storage root, without a trailing separator (as File.getPath and getParent
	 * give it), since BaseFileBrowseActivity compares the folder it shows with it.
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
