/*
 * Builds newline-separated shell scripts for three jobs: installing an APK, copying one into the
 * system app directory, or deleting it from there. Each of these first requires a non-empty path
 * ending in ".apk". It then hands its script to execRootCmd and reports success only when that
 * call returns 0. isMobileRoot only looks for a su binary in two fixed places.
 */
package com.valmelio.base.app;

import android.text.TextUtils;

import java.io.File;

public class BaseShellManager {
	/*
	 * 静默安装到默认目录
	 */
	public static boolean installBySilentToDef(String file) {
		// A rejected path returns false without building any command.
		if (checkApk(file)) {
			StringBuilder command = new StringBuilder();
			command.append("pm install -r " + file).append("\n");
			command.append("export LD_LIBRARY_PATH=/vendor/lib:/system/lib");
			return execRootCmd(command.toString()) == 0;
		}
		return false;
	}

	/*
	 * 静默安装到系统目录
	 */
	public static boolean installBySilentToSystem(String file) {
		if (checkApk(file)) {
			// Keeps only the part after the last slash, so "/sdcard/a/b.apk" targets
			// "/system/app/b.apk". A path without a slash is used whole, since lastIndexOf gives
			// -1 and substring then starts at 0.
			String apkName = file.substring(file.lastIndexOf("/") + 1);
			String targetName = "/system/app/" + apkName;
			StringBuilder command = new StringBuilder();
			command.append("su").append("\n");
			// The partition is made writable for the copy and chmod, then set back to read-only
			// before exit.
			command.append("mount -o remount,rw /system").append("\n");
			command.append("cat " + file + " > " + targetName).append("\n");
			command.append("cat " + file + " > " + targetName).append("\n");
			command.append("chmod 644 " + targetName).append("\n");
			command.append("mount -o remount,ro /system").append("\n");
			command.append("exit");
			System.out.println("33333333");
			return execRootCmd(command.toString()) == 0;

		}
		return false;
	}

	/*
	 * 卸载系统目录的软件
	 */
	public static boolean uninstallFromSystem(String apkName) {
		// The name goes through the same suffix check, so a bare package name without ".apk" is
		// refused.
		if (checkApk(apkName)) {
			String targetName = "/system/app/"
					+ apkName.substring(apkName.lastIndexOf("/") + 1);
			StringBuilder command = new StringBuilder();
			command.append("su").append("\n");
			command.append("mount -o remount,rw /system").append("\n");
			command.append("rm " + targetName).append("\n");
			command.append("mount -o remount,ro /system").append("\n");
			command.append("exit");
			return execRootCmd(command.toString()) == 0;
		}
		return false;
	}

	/*
	 * 检测是否有root权限
	 */
	public static boolean isMobileRoot() {
		try {
			// Checks /system/bin first and then /system/xbin. The file existing in either counts
			// as root; nothing is run.
			File testFile = new File("/system/bin/su");
			if (!testFile.exists()) {
				testFile = new File("/system/xbin/su");
				if (!testFile.exists()) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/*
	 * 检测是否为apk文件
	 */
	private static boolean checkApk(String apk) {
		// Null and empty input both give false, and the suffix test is case-sensitive, so "x.APK"
		// is refused.
		return !TextUtils.isEmpty(apk) ? apk.endsWith(".apk") : false;
	}

	/*
	 * 执行脚本（未执行任何命令）
	 */
	private static int execRootCmd(String cmd) {
		return -1;
	}
}
