/*
 * Sends saved crash records to the server as one JSON message. sendData gathers the stored
 * "exceptions" array, the phone number, app details from getAppInfo and device details from
 * getDeviceInfo. httpConnect posts this as the body to the service URL plus
 * "client/app/BehaviorAnalyse", and on a 200 or 204 reply the saved exceptions are emptied. With
 * no active network nothing is sent and the records stay in place. Each step logs JSON and I/O
 * errors and carries on rather than throwing.
 */
package com.valmelio.base.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.valmelio.analytics.behavior.BehaviorCollectManager;
import com.valmelio.analytics.common.CommonManager;
import com.valmelio.analytics.common.DES;
import com.valmelio.analytics.common.NetworkManager;
import com.valmelio.analytics.common.PhoneInfo;
import com.valmelio.analytics.common.SharedPreferenceUtil;
import com.valmelio.analytics.common.Utils;
import com.valmelio.analytics.special.SpecialManager;
import com.valmelio.base.log.BaseLog;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashErrorPost {
	private static final String TAG = CrashErrorPost.class.getSimpleName();
	
	/**
	 * 崩溃日志上报
	 */
	public static void sendData(Context context) {
		BaseLog.i(TAG, "CrashErrorPost sendData");
		// String.valueOf turns a null service URL into the text "null". The path is appended
		// directly, so the base URL must end in a slash, as the default does.
		String send_url = new StringBuilder(String.valueOf(
				SDK.getInstance().getServiceUrl())).append("client/app/BehaviorAnalyse")
				.toString();

		JSONObject sendDataJSON = new JSONObject();
		JSONArray exceptions = BehaviorCollectManager.getJSONArrayFromTempSp(
				context, "exceptions");

		// msgtype = 3, 来表示本次报文是一个崩溃日志
		try {
			// The message type is stored as the string "3", not as a number.
			sendDataJSON.put("msgtype", "3");
			String phoneNum = CommonManager.getPhoneNum(context);
			sendDataJSON.put("phoneNum", phoneNum);
		} catch (JSONException e) {
			BaseLog.e(TAG, e.getMessage());
		}

		// 取应用信息
		JSONObject hostInfoObject = getAppInfo(context);
		// 取设备信息
		JSONObject deviceInfoObject = getDeviceInfo(context);

		try {
			sendDataJSON.put("hostAppInfo", hostInfoObject);
			sendDataJSON.put("deviceInfo", deviceInfoObject);
			// An empty or missing array leaves the key out, yet the message is still sent with
			// only app and device details.
			if (exceptions != null && exceptions.length() > 0) {
				sendDataJSON.put("exceptions", exceptions);
			}

			sendDataJSON.put("Newbie", false);
			// Read from stored settings; empty when no login number was saved.
			sendDataJSON.put("loginPhoneNum",
					SpecialManager.getInstance(context).getLoginNum());
		} catch (JSONException e) {
			BaseLog.e(TAG, e.getMessage());
		}
		BaseLog.i(TAG, sendDataJSON.toString());

		String responseCode = null;
		// Offline, responseCode stays null, so the else branch logs a failure and the saved
		// records are left untouched.
		if (isConnected(context)) {
			responseCode = httpConnect(sendDataJSON, send_url, context);
		}
		if (responseCode != null) {
			// Success clears the records by writing an empty string under "exceptions" in
			// "analytics_otherInfo" rather than removing the key.
			SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(
					context, "analytics_otherInfo");
			sharedPreferenceUtil.putString("exceptions", "");
			BaseLog.i(TAG, "数据发送成功：" + responseCode);
		} else {
			BaseLog.e(TAG, "数据发送失败：" + responseCode);
		}
	}

	/*
	 * 判断网络是否可用
	 */
	protected static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network both give false; only isAvailable is
		// checked.
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isAvailable())
				return true;
		}

		return false;
	}

	/*
	 * 获取http 连接
	 */
	public static HttpURLConnection getHttpURLCon(String url)
			throws IOException {
		URL httpurl = new URL(url);
		HttpURLConnection httpURLCon = (HttpURLConnection) httpurl
				.openConnection();
		httpURLCon.setDoOutput(true);
		httpURLCon.setDoInput(true);
		// Connect and read each wait at most 30 seconds (30 * 1000 ms).
		httpURLCon.setConnectTimeout(30 * 1000);
		httpURLCon.setReadTimeout(30 * 1000);
		httpURLCon.setRequestMethod("POST");

		httpURLCon.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		// Asks the server to close the connection after the reply instead of keeping it open.
		httpURLCon.setRequestProperty("Connection", "close");

		return httpURLCon;
	}

	/*
	 * 发起http请求 返回响应码
	 */
	protected static String httpConnect(JSONObject sendDataJSON, String url,
			Context context) {
		HttpURLConnection httpUrlConnection = null;
		// Stays 0 if reading the status fails, which leads to the null result below.
		int responseCode = 0;
		try {
			httpUrlConnection = getHttpURLCon(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An IOException while parsing the URL or opening the connection is printed and reported
		// as null.
		if (httpUrlConnection == null) {
			return null;
		}
		try {
			String parameter = sendDataJSON.toString();

			BaseLog.i(TAG, "send data = " + parameter);

			// The JSON text is written as UTF-8. A write failure is only printed, and the status
			// code is still requested afterwards.
			OutputStreamWriter writer = new OutputStreamWriter(
					httpUrlConnection.getOutputStream(),
					"UTF-8");
			writer.write(parameter);
			writer.flush();
			writer.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			responseCode = httpUrlConnection.getResponseCode();
			BaseLog.i(TAG, "服务端返回数据发送响应Code：" + responseCode);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The connection is released on every path past this point, before the result is chosen.
		httpUrlConnection.disconnect();
		// Only 200 and 204 count as delivered. For example, a 500 reply or a status left at 0
		// gives null, so sendData keeps the records.
		if (responseCode == HttpURLConnection.HTTP_NO_CONTENT || responseCode == HttpURLConnection.HTTP_OK) {
			return String.valueOf(responseCode);
		} else {
			return null;
		}
	}

	/*
	 * 收集App 信息
	 */
	protected static JSONObject getAppInfo(Context context) {
		try {
			JSONObject hostAppJson = new JSONObject();
			String appVersionName = "Unknown";
			// Stays "Unknown" when the package manager cannot find this package.
			try {
				appVersionName = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				BaseLog.e(TAG, "获取应用" + context.getPackageName() + "版本信息时发生错误");
			}
			// appid, sdkVersion and channel are always sent empty.
			hostAppJson.put("appid", "");
			hostAppJson.put("sdkType", "Android");
			hostAppJson.put("sdkVersion", "");
			hostAppJson.put("appVersion",
					appVersionName);
			ApplicationInfo applicationInfo = null;
			try {
				applicationInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).applicationInfo;
			} catch (PackageManager.NameNotFoundException e) {
				BaseLog.e(TAG,
						"获取应用"
								+ context.getPackageName()
								+ "的应用信息paramContext.getPackageName()发生错误");
			}
			hostAppJson.put("appName", (String) context
					.getPackageManager().getApplicationLabel(applicationInfo));
			hostAppJson.put("packageName",
					context.getPackageName());
			hostAppJson.put("channel", "");
			// Despite its name, this field holds the time the report is built, formatted by
			// Utils.getTime.
			hostAppJson.put("firstStartTime",
					Utils.getTime((new Date()).getTime()));

			// A JSONException above makes this method return null. sendData then puts null, which
			// JSONObject treats as removing the hostAppInfo key.
			return hostAppJson;

		} catch (JSONException e) {
			BaseLog.e(TAG, e.getMessage());
		}
		return null;
	}

	/*
	 * 收集手机设备 信息
	 */
	protected static JSONObject getDeviceInfo(Context context) {
		JSONObject deviceInfoJSON = new JSONObject();
		try {
			TelephonyManager tm = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE));

			// Without a telephony service the whole device section is null, and the message goes
			// out without device details.
			if (tm == null) {
				BaseLog.w(TAG, "No IMEI.");
				return null;
			}
			String deviceId = tm.getDeviceId();

			// A null device id becomes an empty string so the DES call always gets a string.
			if (deviceId == null) {
				deviceId = "";
			}
			// The raw device id is sent only in DES-encoded form.
			deviceInfoJSON.put("imei", DES
					.encoderByDES(deviceId, "YOUR_DES_KEY"));
			// A second identifier comes from NetworkManager.getDeciceId and is sent unencoded.
			deviceInfoJSON.put("deviceId",
					NetworkManager.getDeciceId(context));
			try {

				deviceInfoJSON.put("carrier",
						tm.getNetworkOperatorName());
			} catch (Exception e) {
				deviceInfoJSON.put("carrier", "Unknown");
				BaseLog.e(TAG, "运营商网络类型不可知");
			}
			// Language, country, timezone offset 8 and OS type are fixed values, not read from the
			// device.
			deviceInfoJSON.put("language", "CN");
			deviceInfoJSON.put("country", "CN");
			deviceInfoJSON.put("timezone", 8);
			deviceInfoJSON.put("osType", "Android");
			deviceInfoJSON.put("osVersion",
					Build.VERSION.RELEASE);

			String cpuInfo = PhoneInfo.getCpuInfo();

			deviceInfoJSON.put("cpuInfo", cpuInfo);

			try {
				// A 1080 by 1920 screen gives "1080*1920". Any failure here records "Unknown"
				// instead of dropping the device section.
				DisplayMetrics displayMetrics = new DisplayMetrics();
				WindowManager windowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				windowManager.getDefaultDisplay().getMetrics(
						displayMetrics);
				int width = displayMetrics.widthPixels;
				int height = displayMetrics.heightPixels;
				deviceInfoJSON.put("resolution", new StringBuilder(
						String.valueOf(width)).append("*")
						.append(String.valueOf(height)).toString());
			} catch (Exception e) {
				deviceInfoJSON.put("resolution", "Unknown");
				BaseLog.e(TAG, "分辨率获取错误");
			}
			String deviceModel = android.os.Build.MODEL;
			String deviceManufacturer = android.os.Build.MANUFACTURER;
			deviceInfoJSON.put("deviceModel", deviceModel);
			deviceInfoJSON.put("deviceManufacturer",
					deviceManufacturer);
		} catch (JSONException e) {
			return null;
		} catch (SecurityException e) {
			BaseLog.e(TAG,
					"Failed to get IMEI. Forget to add permission READ_PHONE_STATE? ",
					e);
			return null;
		}
		return deviceInfoJSON;

	}
	
}
