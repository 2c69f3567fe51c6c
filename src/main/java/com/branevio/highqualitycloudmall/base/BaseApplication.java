/*
 * Process-wide state. onCreate records the instance, the screen density and the width, and it sets
 * up the image loader before any page runs. Pages register themselves with addActivity so that
 * exit can finish them all together. getApi creates the WeChat interface once and then reuses it.
 */
package com.branevio.highqualitycloudmall.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valmelio.base.device.BasePhoneManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用的Application：保存打开的Activity、微信接口、屏幕参数，并初始化图片加载器
 */
public class BaseApplication extends Application {

	/** 微信开放平台的AppID（源码中没有真实的值，微信接口是替身，不校验它） */
	private static final String WX_APP_ID = "wx0000000000000000";

	private static BaseApplication instance;
	private static float screenDensity;
	private static int screenW;

	/**
	 * Pages added by addActivity stay here until exit, even if they finished on their own.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private IWXAPI api;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenDensity = dm.density;
		screenW = dm.widthPixels;
		// 图片加载器使用默认配置
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * 添加Activity到容器中
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 结束所有保存的Activity
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing after the loop lets the same list collect pages again if the app keeps running.
		activityList.clear();
	}

	/**
	 * 微信接口，第一次使用时创建并注册
	 */
	public IWXAPI getApi() {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
			api.registerApp(WX_APP_ID);
		}
		return api;
	}

	public static float getScreenDensity() {
		return screenDensity;
	}

	public static int getScreenW() {
		return screenW;
	}

	/**
	 * 当前应用的版本号（versionCode）文本
	 */
	public static String getVersion(Context context) {
		// The number comes back as text; VersionUpdateActivity parses it with Integer.parseInt to
		// compare it with the server's versionCode.
		return String.valueOf(BasePhoneManager.getVerCode(context));
	}
}
