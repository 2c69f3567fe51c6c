package com.valmelio.analytics.common;

import com.valmelio.base.log.BaseLog;
import com.valmelio.base.tools.BaseDES;

/**
 * The analytics' DES text coding (the library's BaseDES); a failure is logged and gives "".
 */
public class DES {
	private static final String TAG = DES.class.getSimpleName();

	public static String encoderByDES(String plainText, String key) {
		try {
			return BaseDES.encoderByDES(plainText, key);
		} catch (Exception e) {
			BaseLog.e(TAG, "DES encode failed", e);
			return "";
		}
	}

	public static String decoderByDES(String secretText, String key) {
		try {
			return BaseDES.decoderByDES(secretText, key);
		} catch (Exception e) {
			BaseLog.e(TAG, "DES decode failed", e);
			return "";
		}
	}
}
