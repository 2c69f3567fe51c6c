/*
 * Stores and reads a few string settings in a preference store named "analytics_configInfo": the
 * login phone number, server address, longitude, latitude, province, city, district and address
 * text. One shared instance is made lazily through getInstance. Every getter and setter goes
 * straight to that store, so values last across process restarts. Each getter returns an empty
 * string when its key was never written.
 */
package com.valmelio.analytics.special;

import android.content.Context;

import com.valmelio.analytics.common.SharedPreferenceUtil;

public class SpecialManager {
	private static final String TAG = SpecialManager.class.getSimpleName();
	
	/**
	 * Built on the first getInstance call and reused afterwards, so the context given to later
	 * calls is ignored.
	 */
	private static SpecialManager singletonManager = null;	//单态
	private Context mContext = null;
	
	/**
	 * These strings are the stored key names, so renaming one leaves values saved under the old
	 * name unreachable.
	 */
	private String KEY_LOGINNAME = "loginPhoneNum";
	private String KEY_SERVERURL = "serverurl";
	private String KEY_LONGITUDE = "longitude";
	private String KEY_LATITUDE = "latitude";
	private String KEY_PROVINCE = "province";
	private String KEY_CITY = "city";
	private String KEY_DISTRIC = "distric";
	private String KEY_ADDRSTR = "addrstr";
	
	/**
	 * 基本配置信息
	 */
	private SharedPreferenceUtil configSp = null;
	
	/*
	 * SpecialManager构造方法
	 */
	public SpecialManager(Context context) {
		super();
		mContext = context;
		
		configSp = new SharedPreferenceUtil(mContext,
				"analytics_configInfo");
	}

	/** 获取单例 */
	public static SpecialManager getInstance(Context context) {
		if (singletonManager == null)
			singletonManager = new SpecialManager(context);
		return singletonManager;
	}


	/**设置登录手机号*/
	public void setLoginNum(String phoneNumRec) {
		configSp.putString(KEY_LOGINNAME, phoneNumRec);
	}
	public String getLoginNum() {
		// CrashErrorPost puts this value into the loginPhoneNum field of crash reports, where an
		// unset number goes out as an empty string.
		return configSp.getString(KEY_LOGINNAME, "");
	}

	/**设置服务器地址*/
	public void setServerUrl(String serverUrl) {
		configSp.putString(KEY_SERVERURL, serverUrl);
	}
	public String getServerUrl() {
		return configSp.getString(KEY_SERVERURL, "");
	}

	/**设置经度*/
	public void setLongitude(String longitude) {
		configSp.putString(KEY_LONGITUDE, longitude);
	}
	public String getLongitude() {
		return configSp.getString(KEY_LONGITUDE, "");
	}

	/**
	 * 设置纬度
	 */
	public void setLatitude(String latitude) {
		configSp.putString(KEY_LATITUDE, latitude);
	}
	
	public String getLatitude() {
		return configSp.getString(KEY_LATITUDE, "");
	}

	
	public void setProvince(String province) {
		configSp.putString(KEY_PROVINCE, province);
	}
	
	public String getProvince() {
		return configSp.getString(KEY_PROVINCE, "");
	}

	
	public void setCity(String city) {
		configSp.putString(KEY_CITY, city);
	}
	
	public String getCity() {
		return configSp.getString(KEY_CITY, "");
	}

	
	public void setDistric(String distric) {
		configSp.putString(KEY_DISTRIC, distric);
	}
	
	public String getDistric() {
		return configSp.getString(KEY_DISTRIC, "");
	}

	public void setAddrstr(String addrstr) {
		configSp.putString(KEY_ADDRSTR, addrstr);
	}
	
	public String getAddrstr() {
		return configSp.getString(KEY_ADDRSTR, "");
	}

}
