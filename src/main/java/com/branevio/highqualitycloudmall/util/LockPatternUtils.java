/*
 * Stores and reads strings in the private "lock_pattern" preferences file. Saves use commit, which
 * writes to disk before returning, so a value read right after saving is there.
 */
package com.branevio.highqualitycloudmall.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户、机构等信息的本地保存（SharedPreferences）
 */
public class LockPatternUtils {

	private static final String PREF_NAME = "lock_pattern";

	public static void saveLockPattern(Context context, String key, String value) {
		SharedPreferences spf = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 没有保存过的key返回""
	 */
	public static String getLockPattern(Context context, String key) {
		SharedPreferences spf = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return spf.getString(key, "");
	}
}
