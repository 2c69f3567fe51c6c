package com.valmelio.analytics.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;

import com.valmelio.analytics.behavior.BehaviorCollectManager;
import com.valmelio.analytics.special.SpecialConfig;
import com.valmelio.analytics.special.SpecialManager;
import com.valmelio.base.common.CrashErrorPost;
import com.valmelio.base.log.BaseLog;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the collected analytics data to the analytics server (SpecialManager's server URL) and
 * tells AnalyticsManager.mHandler how it went.
 */
public class NetworkManager {
	private static final String TAG = NetworkManager.class.getSimpleName();

	/**
	 * The device's Android ID, or "" when it has none.
	 */
	public static String getDeciceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * Posts app, device and location info with the stored sessions, events, exceptions and
	 * customized-function records as one JSON object. The handler gets what 1 when the server
	 * answers 200 or 204, else -1, with "senddatastatus" = status in the message's data.
	 */
	public static void sendData(Context context, String status) {
		int what = -1;
		try {
			SharedPreferenceUtil serviceSp = new SharedPreferenceUtil(context, Config.SERVICE_SP);
			SpecialManager special = SpecialManager.getInstance(context);

			JSONObject data = new JSONObject();
			data.put("phoneNum", CommonManager.getPhoneNum(context));
			data.put("hostAppInfo", CommonManager.getAppInfo(context));
			data.put("deviceInfo", CommonManager.getDeviceInfo(context));
			data.put("locationInfo", CommonManager.getLocationInfo(context));
			JSONObject session = BehaviorCollectManager.getSession(context);
			for (Iterator<String> keys = session.keys(); keys.hasNext();) {
				String key = keys.next();
				data.put(key, session.get(key));
			}
			JSONArray exceptions = BehaviorCollectManager.getJSONArrayFromTempSp(context, "exceptions");
			if (exceptions != null && exceptions.length() > 0) {
				data.put("exceptions", exceptions);
			}
			JSONArray customizedFuction = BehaviorCollectManager.getJSONArrayFromTempSp(context, "customizedFuction");
			if (customizedFuction != null && customizedFuction.length() > 0) {
				data.put("customizedFuction", customizedFuction);
			}
			data.put("Newbie", "true".equals(serviceSp.getString("isFirstDuration", "")));
			if (SpecialConfig.SWITCH_FLAG) {
				data.put("loginPhoneNum", special.getLoginNum());
				data.put("longitude", special.getLongitude());
				data.put("latitude", special.getLatitude());
				data.put("province", special.getProvince());
				data.put("city", special.getCity());
				data.put("distric", special.getDistric());
				data.put("addrstr", special.getAddrstr());
			}
			BaseLog.i(TAG, "send data(" + status + ") = " + data.toString());

			HttpURLConnection connection = CrashErrorPost.getHttpURLCon(special.getServerUrl());
			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
			writer.write(data.toString());
			writer.close();
			int code = connection.getResponseCode();
			connection.disconnect();
			BaseLog.i(TAG, "服务端返回数据发送响应Code：" + code);
			if (code == 200 || code == 204) {
				what = 1;
				serviceSp.putString("isFirstDuration", "false");
			}
		} catch (Exception e) {
			BaseLog.e(TAG, "数据发送失败", e);
		}

		Message msg = AnalyticsManager.mHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString("senddatastatus", status);
		msg.setData(bundle);
		AnalyticsManager.mHandler.sendMessage(msg);
	}
}
