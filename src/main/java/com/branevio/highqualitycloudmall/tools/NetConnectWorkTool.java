/*
 * Reports whether the device currently has an active, connected network.
 */
package com.branevio.highqualitycloudmall.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetConnectWorkTool {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline; so does a network that is still
		// connecting.
		return networkInfo != null && networkInfo.isConnected();
	}
}
