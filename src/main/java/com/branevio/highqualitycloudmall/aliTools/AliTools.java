package com.branevio.highqualitycloudmall.aliTools;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.AlibcLogin;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;
import com.branevio.highqualitycloudmall.util.Util;

/**
 * Taobao sign-in and trade pages through the Alibaba trade SDK.
 */
public class AliTools {

	/**
	 * Signs in to Taobao; the user id is stored as "tbuserId" and returned, null when nobody signed in.
	 */
	public static String showLogin(Activity activity) {
		String userId = AlibcLogin.showLogin(activity);
		if (!Util.checkEmpty(userId)) {
			LockPatternUtils.saveLockPattern(activity, "tbuserId", userId);
		}
		return userId;
	}

	/**
	 * Opens the item page: fromId 1 is Tmall, anything else Taobao.
	 */
	public static void showItemDetailPage(Activity activity, String itemId, int fromId, String orderId) {
		AlibcTrade.showItemDetail(activity, itemId, fromId == 1 ? "tmall" : "taobao", orderId);
	}

	public static void showMyOrdersPage(Activity activity) {
		AlibcTrade.showMyOrders(activity);
	}
}
