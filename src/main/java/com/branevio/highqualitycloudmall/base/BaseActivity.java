/*
 * Base for plain pages. setImmerseLayout makes the status bar translucent on KitKat and later, and
 * it grows a title bar by the status bar height. The static fields carry the current organization,
 * the home page's selected items, the item to open and the submit flag from one page to the next.
 * They live only in memory for the process. Any page can set a value before it starts a page that
 * reads it, and nothing here resets them.
 */
package com.branevio.highqualitycloudmall.base;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.branevio.highqualitycloudmall.main.R;
import com.branevio.highqualitycloudmall.model.JxItemModel;
import com.branevio.highqualitycloudmall.model.Organization;
import com.branevio.highqualitycloudmall.util.ScreenUtils;

import java.util.List;

/**
 * 页面的基类：沉浸式标题栏，以及各页面共用的当前机构、精选商品、商品openIid和机构信息提交状态
 */
public class BaseActivity extends Activity {

	/** 当前选择的机构 */
	private static Organization organization;
	/** 首页精选商品 */
	private static List<JxItemModel> jxItems;
	/** 要查看详情的商品openIid */
	private static String product_openIid;
	/** 用户和机构信息是否已提交 */
	private static boolean submitOrgInfo;

	/**
	 * 透明状态栏：标题栏加上状态栏的高度（view需为LinearLayout.LayoutParams）
	 */
	protected void setImmerseLayout(View view) {
		// Below KitKat the method does nothing, so the title bar keeps its layout height and the
		// content starts under an opaque status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = ScreenUtils.getStatusHeight(getBaseContext());
			view.setPadding(0, statusBarHeight, 0, 0);
			// Example: a 144 px top_bar_size and a 72 px status bar give 216 px. The padding takes
			// the top 72 px, so the bar's content keeps its full 144 px.
			int h = (int) (getResources().getDimension(R.dimen.top_bar_size) + statusBarHeight);
			// The cast throws ClassCastException unless the view sits directly in a LinearLayout.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			layoutParams.height = h;
			view.setLayoutParams(layoutParams);
		}
	}

	public static Organization getOrganization() {
		return organization;
	}

	public static void setOrganization(Organization organization) {
		BaseActivity.organization = organization;
	}

	public static List<JxItemModel> getJxItems() {
		return jxItems;
	}

	public static void setJxItems(List<JxItemModel> jxItems) {
		BaseActivity.jxItems = jxItems;
	}

	public static String getProduct_openIid() {
		return product_openIid;
	}

	public static void setProduct_openIid(String product_openIid) {
		BaseActivity.product_openIid = product_openIid;
	}

	public static boolean isSubmitOrgInfo() {
		return submitOrgInfo;
	}

	public static void setSubmitOrgInfo(boolean submitOrgInfo) {
		BaseActivity.submitOrgInfo = submitOrgInfo;
	}
}
