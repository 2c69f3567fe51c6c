package com.valmelio.base.tools;

public class BaseStringUtils {

	/**
	 * True for null, "" and text of whitespace only.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
