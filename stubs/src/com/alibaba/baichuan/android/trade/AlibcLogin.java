// Stand-in for the Alibaba (Taobao) sign-in, written from AliTools, its only caller. No real
// service: no Taobao user is ever signed in here, so the sign-in answers with no user.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.util.Log;

public class AlibcLogin {

	/** Returns the signed-in Taobao user id, or null when nobody is signed in. */
	public static String showLogin(Activity activity) {
		Log.i(AlibcTrade.TAG, "showLogin: no Taobao sign-in here");
		return null;
	}
}
