/*
 * Keeps the screen width, height and density in static fields that stay 0 until initScreen runs
 * with an activity. It also offers context-based lookups that need no setup first.
 */
package com.branevio.highqualitycloudmall.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕参数：启动页调用initScreen保存宽、高、密度
 */
public class ScreenUtils {

	private static int screenW;
	private static int screenH;
	private static float screenDensity;

	public static void initScreen(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenW = metric.widthPixels;
		screenH = metric.heightPixels;
		screenDensity = metric.density;
	}

	public static int getScreenW() {
		return screenW;
	}

	public static int getScreenH() {
		return screenH;
	}

	public static float getScreenDensity() {
		return screenDensity;
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 状态栏高度（像素），取不到时为0
	 */
	public static int getStatusHeight(Context context) {
		int statusHeight = 0;
		// Looks up the system's status_bar_height dimension by name; a 0 id means the resource was
		// not found, and 0 is returned.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusHeight;
	}
}
