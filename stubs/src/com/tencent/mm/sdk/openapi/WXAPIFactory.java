// Stand-in for the WeChat SDK's WXAPIFactory, written from its callers in the app. No real service:
// "installed" is the real package check for com.tencent.mm; a sent request is only logged (tag "WXAPI").
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	private static final String TAG = "WXAPI";
	private static final String WX_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId, final boolean checkSignature) {
		Log.i(TAG, "createWXAPI " + appId + " checkSignature=" + checkSignature);
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				Log.i(TAG, "registerApp " + id);
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(SendAuth.Req req) {
				if (!isWXAppInstalled()) {
					Log.i(TAG, "sendReq not sent, WeChat not installed: " + req);
					return false;
				}
				Log.i(TAG, "sendReq " + req);
				return true;
			}
		};
	}
}
