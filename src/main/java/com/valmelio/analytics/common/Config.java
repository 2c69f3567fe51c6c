/*
 * Holds shared constants for the analytics code: preference file names, manifest meta-data keys,
 * the SDK version string, the DES key, timer intervals, and a few mutable static flags. The
 * interval constants mix units, and each value below is worked out from its arithmetic.
 */
package com.valmelio.analytics.common;

import org.json.JSONArray;

public class Config {

	/**
	 * Key passed to DES.encoderByDES when the IMEI and phone number are encoded.
	 */
	public static final String SECRET_KEY = "<DES_SECRET_KEY>";
	public static final String BEHAVIOR_INFO = "analytics_behavior_info";
	/**
	 * Same literal that CommonManager.init uses for its first-start record.
	 */
	public static final String SERVICE_SP = "analytics_serviceInfo";
	public static final String TEMP_INFO = "analytics_otherInfo";
	public static final String RUNNING_HISTORY_APPLIST = "application_running_history";

	public static final String CONFIG_SP = "analytics_configInfo";
	
	public static final String SERVICE_SP_MARKET = "serviceInfo_market";
	public static final String TEMP_INFO_MARKET = "ortherInfo_market";
	
	/**
	 * 2 × 3,600,000 ms, that is 7,200,000 ms or two hours.
	 */
	public static final int CHECK_TIME_2G3G_SEND_DATA = 60 * 60 * 1000 * 2; // 数据发送的间隔时间（2G3G模式下）

	public static final String KEY_APP_ID = "THX_ANALYTICS_APPID";
	public static final String KEY_SDK_VERSION = "v1.5.2";
	public static final String KEY_CHANNEL_NAME = "THX_ANALYTICS_CHANNEL";
	public static final int SESSION_TIMEOUT = 30;
	/**
	 * 12 × 3,600,000 ms, that is 43,200,000 ms or twelve hours.
	 */
	public static final int TIMER_UPDATE_TIME = 60 * 60 * 1000 * 12;

	/**
	 * Equals 86,400, the number of seconds in a day.
	 */
	public static final int REPEAT_FORCE_SEND_DATA = 60 * 60 * 24;

	public static final long TIMER_CHECK_TIME_LONG = 1000 * 60 * 60; // 延时久的时间
	public static final long TIMER_CHECK_TIME_SHORT = 1000 * 60 * 10;
	public static final int TIMER_RECORD_APPCHANGED = 5;
	/**
	 * Mutable static state shared by everything that touches Config.
	 */
	public static JSONArray fragmentArray = null;

	public static boolean isOpen = true;
	public static boolean SERVICE_DESTROY_START = false;

	public static final int LIMITNUM_FOR_ACTIVITY = 8;

}
