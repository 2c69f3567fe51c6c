package com.valmelio.analytics.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PhoneInfo {

	/**
	 * The processor's name from /proc/cpuinfo ("Processor", "model name" or "Hardware" line), or
	 * "Unknown".
	 */
	public static String getCpuInfo() {
		String cpuInfo = "Unknown";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String name = line.substring(0, colon).trim();
				if (name.equals("Processor") || name.equals("model name") || name.equals("Hardware")) {
					cpuInfo = line.substring(colon + 1).trim();
					break;
				}
			}
		} catch (IOException e) {
			// no cpuinfo to read: "Unknown"
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return cpuInfo;
	}
}
