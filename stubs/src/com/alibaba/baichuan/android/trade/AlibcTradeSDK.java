// Stand-in for the Alibaba Baichuan trade SDK's AlibcTradeSDK, written from its callers in the app.
// No real service: each call is logged (tag "AlibcTrade").
package com.alibaba.baichuan.android.trade;

import android.util.Log;

public class AlibcTradeSDK {

	public static void destory() {
		Log.i(AlibcTrade.TAG, "destory");
	}
}
