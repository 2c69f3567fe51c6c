/*
 * Base for objects exposed to web page scripts; subclasses reach the hosting page through the
 * protected activity field.
 */
package com.branevio.highqualitycloudmall.base;

import android.app.Activity;

/**
 * 网页（JS）调用本地方法的接口对象，持有所在的页面
 */
public class BaseJavaScriptinterface {

	protected Activity activity;

	public BaseJavaScriptinterface(Activity activity) {
		this.activity = activity;
	}
}
