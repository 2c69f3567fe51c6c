package com.valmelio.base.tools;

public class BaseDateUtils {

	/**
	 * The current time in milliseconds, as text.
	 */
	public static String getNowTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}
}
