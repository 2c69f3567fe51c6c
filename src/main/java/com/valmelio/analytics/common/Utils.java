package com.valmelio.analytics.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/**
	 * The time as "yyyy-MM-dd HH:mm:ss", the form JsonUtil.reOrderJsonArray parses.
	 */
	public static String getTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
	}
}
