/*
 * Gathers device, app, network and cell-location details from Android system services and the app
 * manifest, and returns them as JSON objects or strings. getDeviceInfo, getAppInfo and
 * getLocationInfo each fill one JSONObject, with a fallback value such as "Unknown" or "null"
 * wherever a lookup fails. init must run once before getAppInfo can report a real first-start
 * time, because it writes that time into the shared preferences that getAppInfo reads. Manifest
 * meta-data is read through getConfParam and getChannel; the IMEI and phone number are passed
 * through DES.encoderByDES with Config.SECRET_KEY.
 */
package com.valmelio.analytics.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.valmelio.analytics.behavior.BehaviorCollectManager;
import com.valmelio.base.log.BaseLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共信息的获取和设置类
 */
public class CommonManager {

	private static final String TAG = CommonManager.class.getSimpleName();

	/**
	 * Returns null when there is no TelephonyManager, when a JSONException occurs, or when the
	 * IMEI read throws SecurityException; otherwise it returns every key, each failed sub-lookup
	 * having been given its fallback value.
	 */
	@SuppressLint("NewApi")
	protected static JSONObject getDeviceInfo(Context c) {
		JSONObject data = new JSONObject();
		try {
			TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				BaseLog.w(TAG, "No IMEI.");
				return null;
			} else {
				String imei = tm.getDeviceId();
				// A missing IMEI becomes the empty string, so DES.encoderByDES always gets
				// non-null input.
				if (imei == null)
					imei = "";
				String encodedImei = DES.encoderByDES(imei, Config.SECRET_KEY);
				data.put("imei", encodedImei); // 取ＩＭＥＩ地址作为唯一标识
				data.put("deviceId",NetworkManager.getDeciceId(c));
				try{
					data.put("carrier", tm.getNetworkOperatorName());
				}catch(Exception e){
					data.put("carrier", "Unknown");
					BaseLog.e(TAG, "运营商网络类型不可知");
				}
				
				Configuration conf = c.getResources().getConfiguration();
				String lang = conf.locale.getLanguage();
				data.put("language", lang); // 获取手机语言

				// The language was read before this call, so it comes from the resources
				// configuration; country and time zone come from conf after this call may have
				// changed it.
				Settings.System.getConfiguration(c.getContentResolver(), conf);

				if (conf != null && conf.locale != null) {
					data.put("country", conf.locale.getCountry()); // 获取国家信息

					Calendar cal = Calendar.getInstance(conf.locale);
					if (cal != null) {
						TimeZone tz = cal.getTimeZone();
						if (tz != null) {
							int gmt = tz.getRawOffset(); // 获取时区差
							// The raw offset is in milliseconds and integer division truncates, so
							// 28,800,000 gives 8 and 19,800,000 (five and a half hours) gives 5.
							data.put("timezone", gmt / (1000 * 60 * 60));
						} else {
							// Whenever the calendar or time zone cannot be read, the timezone key
							// falls back to 8.
							data.put("timezone", 8);
						}
					} else {
						data.put("timezone", 8);
					}
				} else {
					data.put("country", "Unknown");
					data.put("timezone", 8);
				}

				data.put("osType", "Android");
				data.put("osVersion", android.os.Build.VERSION.RELEASE); // 获取操作系统种类及版本

				String cpuinfo = PhoneInfo.getCpuInfo();
				data.put("cpuInfo", cpuinfo); // 手机CPU信息

				try{
					DisplayMetrics dm = new DisplayMetrics();
					WindowManager wm =(WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getMetrics(dm);
					int width = dm.widthPixels;
					int height = dm.heightPixels;
					// Stored as width and height joined by an asterisk, for example "1080*1920".
					data.put("resolution",String.valueOf(width) + "*" + String.valueOf(height)); // 手机分辨率
				}catch(Exception e){
					data.put("resolution","Unknown");
					BaseLog.e(TAG, "分辨率获取错误");
				}
				
				String deviceModel= android.os.Build.MODEL;
				String deviceManufacturer=android.os.Build.MANUFACTURER;
				data.put("deviceModel", deviceModel);
				data.put("deviceManufacturer", deviceManufacturer);
			}

		} catch (JSONException e) {
			// Unlikely to happen.
			return null;
		} catch (SecurityException e) {
			// Both catch blocks discard the partly filled object and return null.
			BaseLog.e(TAG, "Failed to get IMEI. Forget to add permission READ_PHONE_STATE? ", e);
			return null;
		}

		return data;
	}

	/**
	 * Returns null when the app id meta-data is missing or a JSONException occurs; a failed
	 * version lookup only leaves appVersion as "Unknown".
	 */
	protected static JSONObject getAppInfo(Context context) {
		SharedPreferenceUtil serviceSp = new SharedPreferenceUtil(context,Config.SERVICE_SP);
		JSONObject data = new JSONObject();
		try {
			String appid = CommonManager.getConfParam(context, Config.KEY_APP_ID);
			if (appid == null) {
				BaseLog.e(TAG, "No appkey");
				return null;
			} else {
				String appversion = "Unknown";
				try {
					appversion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					BaseLog.e(TAG, "获取应用" + context.getPackageName() + "版本信息时发生错误");
				}
				data.put("appid", appid);
				data.put("sdkType", "Android");
				data.put("sdkVersion", Config.KEY_SDK_VERSION);
				data.put("appVersion", appversion);
				ApplicationInfo appli = null;
				try {
					appli = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
				} catch (PackageManager.NameNotFoundException e) {
					BaseLog.e(TAG, "获取应用" + context.getPackageName() + "的应用信息paramContext.getPackageName()发生错误");
				}

				String appname = (String) context.getPackageManager().getApplicationLabel(appli);
				data.put("appName", appname);
				data.put("packageName", context.getPackageName());
				String channelName = getChannel(context);
				data.put("channel", channelName);
				// The default "0" yields epoch time zero if init has not yet stored a first-start
				// time.
				String startTimeString = serviceSp.getString("appFirstStartTime", "0");
				long startTime = Long.parseLong(startTimeString);
				String timeNew = Utils.getTime(startTime);
				data.put("firstStartTime", timeNew);
				return data;
			}
		} catch (JSONException e) {
			BaseLog.e(TAG, e.getMessage());
			return null;
		}
	}

	/**
	 * A null line number becomes the empty string before encoding; the encoded value is returned.
	 */
	@SuppressWarnings("deprecation")
	public static String getPhoneNum(Context c) {
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = tm.getLine1Number();
		if (phoneNum == null) {
			phoneNum = "";
		}
		phoneNum = DES.encoderByDES(phoneNum, Config.SECRET_KEY);
		return phoneNum;
	}

	/**
	 * Reads the same meta-data key as Config.KEY_CHANNEL_NAME and returns "Unknown" when it is
	 * absent or any exception occurs.
	 */
	protected static String getChannel(Context context) {
		String appMetaDataKey = "THX_ANALYTICS_CHANNEL";
		String ret = "Unknown";
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if ((appInfo != null) && (appInfo.metaData != null)) {
				String channel = appInfo.metaData.getString(appMetaDataKey);
				if (channel != null)
					ret = channel;
				else
					BaseLog.i(TAG, "Could not read CMCCSTATS _CHANNEL meta-data from AndroidManifest.xml.");
			}
		} catch (Exception e) {
			BaseLog.i(TAG, "Could not read CMCCSTATS _CHANNEL meta-data from AndroidManifest.xml.", e);
		}
		return ret;
	}

	/**
	 * Returns null when the key is absent from the application meta-data; any exception is logged
	 * and also gives null.
	 */
	public static String getConfParam(Context context, String key) {
		String ret = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				String value = appInfo.metaData.getString(key);
				if (value != null)
					ret = value;
				else
					BaseLog.i(TAG, "Could not read CMCCANALYTICS meta-data from AndroidManifest.xml.");
			}
		} catch (Exception e) {
			BaseLog.i(TAG, "Could not read CMCCANALYTICS meta-data from AndroidManifest.xml.", e);
		}
		return ret;
	}

	/**
	 * Returns "" if an exception is thrown before the MAC address is read.
	 */
	@SuppressWarnings("unused")
	public static String getMac(Context c) {
		String macAddress = "";
		try {
			WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
		} catch (Exception e) {
			BaseLog.i(TAG, "Could not read MAC, forget to include ACCESS_WIFI_STATE permission?", e);
		}
		return macAddress;
	}

	/**
	 * 获取地理位置 信息
	 */
	public static JSONObject getLocationInfo(Context context) {
		// Each key is put in turn, so a JSONException leaves the keys already added in the object,
		// which is still returned.
		JSONObject data = new JSONObject();
		try {
			String cid = getCid(context);
			data.put("cid", cid);
			String hostIp = getHostIp(context);
			data.put("hostIp", hostIp);
			String ssid = getSsid(context);
			data.put("ssid", ssid);
			String Lac = getLac(context);
			data.put("lac", Lac);
			String Mcc = getMcc(context);
			data.put("mcc", Mcc);
			String Mnc = getMnc(context);
			data.put("mnc", Mnc);
		} catch (JSONException j) {
			BaseLog.e(TAG, "获取地理位置信息时发生错误：" + j.getMessage());
		}
		return data;
	}

	/**
	 * A null SSID becomes "", while an exception gives the literal text "null".
	 */
	public static String getSsid(Context context) {
		String ssid;
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			ssid = wifiInfo.getSSID();
			if (ssid == null)
				ssid = "";
		} catch (Exception e) {
			ssid = "null";
		}
		return ssid;
	}

	/**
	 * For CDMA the base station id is used, for GSM the cell id; any other cell type, or no
	 * location, leaves "null".
	 */
	public static String getCid(Context context) {
		String strcid = "null";
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation cl = tel.getCellLocation();
		if (cl != null) {
			if (cl instanceof CdmaCellLocation) {
				int cellid = ((CdmaCellLocation) cl).getBaseStationId();
				strcid = cellid + "";
			} else if (cl instanceof GsmCellLocation) {
				int cellid = ((GsmCellLocation) cl).getCid();
				strcid = cellid + "";
			}
		}
		return strcid;
	}

	/**
	 * Any exception, including a short operator string, is swallowed and leaves "null".
	 */
	public static String getMnc(Context context) {
		String strMnc = "null";
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String Mnc = tel.getNetworkOperator();
			if (Mnc == null) {
				Mnc = "null";
			} else {
				// For operator "12345" this yields "45"; for "123" it yields "", which fails the
				// numeric check and leaves "null".
				Mnc = Mnc.substring(3);
				// Kept as text, so a leading zero stays ("01" and "1" are different codes).
				Integer.parseInt(Mnc);
				strMnc = Mnc;
			}

		} catch (Exception e) {
		}

		return strMnc;
	}

	public static String getMcc(Context context) {
		String strMcc = "null";
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String Mcc = tel.getNetworkOperator();
			if (Mcc == null) {
				Mcc = "null";
			} else {
				// For operator "12345" this yields "123"; an empty operator string throws here and
				// leaves "null".
				Mcc = Mcc.substring(0, 3);
				int mcc = Integer.parseInt(Mcc);
				strMcc = mcc + "";
			}
		} catch (Exception e) {
		}
		return strMcc;
	}

	/**
	 * For CDMA the network id stands in for the location area code; other cell types keep "null".
	 */
	public static String getLac(Context context) {
		String strlac = "null";
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation cl = tel.getCellLocation();
		if (cl != null) {
			if (cl instanceof CdmaCellLocation) {
				int lac = ((CdmaCellLocation) cl).getNetworkId();
				strlac = lac + "";

			} else if (cl instanceof GsmCellLocation) {
				int lac = ((GsmCellLocation) cl).getLac();
				strlac = lac + "";
			}
		}
		return strlac;
	}

	/**
	 * Interfaces and their addresses are scanned in enumeration order, and the first non-loopback
	 * IPv4 address found wins.
	 */
	public static String getHostIp(Context context) {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress mInetAddress = (InetAddress) enumIpAddr.nextElement();
					if (!mInetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(mInetAddress.getHostAddress())) {
						BaseLog.i(TAG, "客户端IP地址" + (mInetAddress.getHostAddress().toString()));
						return mInetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			System.err.print("error");
		}
		// This fixed text is returned when no matching address is found or a SocketException
		// occurs.
		return "没有相应的ip地址";
	}

	/**
	 * An empty appFirstStartTime marks the first run; every later call finds it set and does
	 * nothing.
	 */
	public static void init(Context context) {
		SharedPreferenceUtil informationSp = new SharedPreferenceUtil(context, "analytics_serviceInfo");
		SharedPreferenceUtil temps = new SharedPreferenceUtil(context, "analytics_otherInfo");
		String appfirststart = informationSp.getString("appFirstStartTime", "");
		if (appfirststart.equals("")) {
			// 第一次启动此程序，先记录下时间
			long timestart = System.currentTimeMillis();
			String appId = CommonManager.getConfParam(context, Config.KEY_APP_ID);
			String sessionId = BehaviorCollectManager.createSessionId(appId);
			informationSp.putString("sessionId", sessionId);
			// The session start time is stored in the other preferences file under a key prefixed
			// by the new session id.
			temps.putString(sessionId + "_sessionStartTime", Utils.getTime(timestart));
			informationSp.putString("appFirstStartTime", Long.toString(timestart));
			informationSp.putString("isFirstDuration", "true");
			BaseLog.i(TAG, "应用第一次运行的" + Utils.getTime(timestart));
		}
	}
}
