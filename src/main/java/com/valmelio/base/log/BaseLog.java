/*
 * Every method forwards to the matching android.util.Log call only while the shared static flag is
 * true. setPrint sets that flag, and it starts false, so nothing is logged until printing is
 * turned on.
 */
package com.valmelio.base.log;

import android.util.Log;

/**
 * The library's log: writes through android.util.Log while printing is on (SDK.show_DebugLog).
 */
public class BaseLog {

	private static boolean isPrint = false;

	public static void setPrint(boolean print) {
		isPrint = print;
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null" before Log sees it.
		if (isPrint) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (isPrint) Log.i(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (isPrint) Log.i(tag, String.valueOf(msg), tr);
	}

	public static void w(String tag, String msg) {
		if (isPrint) Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isPrint) Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isPrint) Log.e(tag, String.valueOf(msg), tr);
	}
}
