/*
 * Answers whether a package is installed by passing the given name to
 * BasePhoneManager.isAppInstalled.
 */
package com.branevio.highqualitycloudmall.tools;

import android.content.Context;

import com.valmelio.base.device.BasePhoneManager;

/**
 * 应用安装情况
 */
public class ApkTool {

	/**
	 * 包名为packageName的应用是否已安装
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		return BasePhoneManager.isAppInstalled(context, packageName);
	}
}
