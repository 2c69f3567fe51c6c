// Stand-in for the Umeng analytics SDK's MobclickAgent, written from its callers in the app.
// No real service: each call is written to android.util.Log (tag "MobclickAgent").
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void enableEncrypt(boolean enable) {
		Log.i(TAG, "enableEncrypt " + enable);
	}

	public static void openActivityDurationTrack(boolean open) {
		Log.i(TAG, "openActivityDurationTrack " + open);
	}

	public static void onPageStart(String page) {
		Log.i(TAG, "onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		Log.i(TAG, "onPageEnd " + page);
	}

	public static void onEventValue(Context context, String id, Map<String, String> map, int value) {
		Log.i(TAG, "onEventValue " + id + " " + map + " " + value);
	}

	public static void onProfileSignIn(String provider, String userId) {
		Log.i(TAG, "onProfileSignIn " + provider + " " + userId);
	}

	public static void onKillProcess(Context context) {
		Log.i(TAG, "onKillProcess");
	}
}
