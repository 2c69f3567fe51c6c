/*
 * Holds the server base address and the endpoint names that callers append to it, as in
 * service_urls + version_check, plus one shared progress dialog. show always dismisses the
 * previous dialog before it builds a new one, so at most one dialog from here is on screen. The
 * delayed dismiss closes the dialog that was current when it was asked for, not a later one.
 */
package com.branevio.highqualitycloudmall.cofig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.os.Handler;
import android.os.Looper;

/**
 * 服务器地址、各接口路径，以及全应用共用的一个进度对话框
 */
public class URLConfig {

	/** 服务器地址（默认本机；cur_link 返回后替换为服务器给出的地址） */
	public static String service_urls = "http://127.0.0.1:8090/";

	/** 连接地址判定 */
	public static String cur_link = "cur_link";
	/** 版本检查 */
	public static String version_check = "version_check";
	/** 下载新版本apk */
	public static String download_apk = "download_apk";
	/** 按机构号查询机构 */
	public static String queryOrganizationByOrgNum = "queryOrganizationByOrgNum";
	/** 渠道（机构）列表 */
	public static String queryChannelList = "queryChannelList";
	/** 首页banner */
	public static String app_main_banner_url = "app_main_banner_url";
	/** 分类商品列表 */
	public static String category_item_url = "category_item_url";
	/** 商品详情 */
	public static String category_product_detail_url = "category_product_detail_url";
	/** 精选商品 */
	public static String category_product_selected_url = "category_product_selected_url";
	/** 活动时间检查 */
	public static String get_time_for_activity = "get_time_for_activity";
	/** 下单 */
	public static String order_add_url = "order_add_url";
	/** 删除订单 */
	public static String order_delete_item_url = "order_delete_item_url";
	/** 订单列表 */
	public static String order_item_url = "order_item_url";
	/** 积分明细 */
	public static String query_score_item_url = "query_score_item_url";
	/** 提交用户和机构信息 */
	public static String submit_user_org_info = "submit_user_org_info";
	/** 优贝查询 */
	public static String youbei_query = "youbei_query";
	/** 优贝授权 */
	public static String youbei_test = "youbei_test";

	/** 默认延迟关闭的时间（毫秒） */
	private static final long DELAY_DISMISS = 1000;

	/**
	 * The last dialog built by show. It is kept after dismissal, so getProgress can return a
	 * dialog that is no longer showing; it is null until the first show.
	 */
	private static ProgressDialog progress;

	/**
	 * 显示进度对话框（可取消）
	 */
	public static void progressShow(Context context, String message, OnCancelListener listener) {
		show(context, message, listener, true);
	}

	/**
	 * 显示进度对话框（不可取消）
	 */
	public static void progressShowNoCancel(Context context, String message, OnCancelListener listener) {
		show(context, message, listener, false);
	}

	private static void show(Context context, String message, OnCancelListener listener, boolean cancelable) {
		// Closes any earlier dialog first; without this, a dialog would stay on screen with
		// nothing left pointing to it.
		progressDismiss();
		progress = new ProgressDialog(context);
		progress.setMessage(message);
		progress.setCancelable(cancelable);
		// Touching outside never cancels. Only the back key can, and only when cancelable is true.
		progress.setCanceledOnTouchOutside(false);
		progress.setOnCancelListener(listener);
		progress.show();
	}

	/**
	 * 关闭进度对话框（对象保留，getProgress仍可取到）
	 */
	public static void progressDismiss() {
		// The isShowing check makes a repeated call, or a call before any show, do nothing.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	public static void progressDelayDismiss() {
		progressDelayDismiss(DELAY_DISMISS);
	}

	/**
	 * 延迟time毫秒后关闭当前的进度对话框
	 */
	public static void progressDelayDismiss(long time) {
		// Captured now so that, if a new dialog is shown within the delay, the timer closes the
		// old one and leaves the new one up. Example: a call followed 300 ms later by a fresh show
		// still closes only the first dialog, at 1000 ms.
		final ProgressDialog current = progress;
		// Posting to the main looper runs the dismissal on the main thread, whatever thread calls
		// this.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (current != null && current.isShowing()) {
					current.dismiss();
				}
			}
		}, time);
	}

	public static ProgressDialog getProgress() {
		return progress;
	}
}
