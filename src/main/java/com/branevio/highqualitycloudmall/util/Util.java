package com.branevio.highqualitycloudmall.util;

import android.widget.Toast;

import com.branevio.highqualitycloudmall.base.BaseApplication;

/**
 * 常用工具：判空、提示、防重复点击
 */
public class Util {

	/** 两次点击的最小间隔（毫秒） */
	private static final long CLICK_INTERVAL = 500;
	private static long lastClickTime;

	/**
	 * null、空串以及拼接出的"null"都算空
	 */
	public static boolean checkEmpty(String str) {
		return str == null || str.length() == 0 || "null".equals(str);
	}

	/**
	 * 短提示
	 */
	public static void t(String msg) {
		Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 是否是快速重复点击：距上次有效点击不足CLICK_INTERVAL时返回true
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
