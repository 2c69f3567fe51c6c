// Stand-in for the Alibaba Baichuan trade pages, written from AliTools, its only caller. No real
// service: a page request is logged (tag "AlibcTrade") and nothing is opened.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.util.Log;

public class AlibcTrade {

	static final String TAG = "AlibcTrade";

	/** The item page of itemId in the given store ("taobao" or "tmall"), tied to the app's orderId. */
	public static void showItemDetail(Activity activity, String itemId, String store, String orderId) {
		Log.i(TAG, "showItemDetail " + itemId + " store=" + store + " orderId=" + orderId);
	}

	public static void showMyOrders(Activity activity) {
		Log.i(TAG, "showMyOrders");
	}
}
