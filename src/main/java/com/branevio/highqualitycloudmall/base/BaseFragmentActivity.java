/*
 * Gives fragment-hosting pages the same immersive title bar as BaseActivity. On KitKat and later
 * the status bar turns translucent, and the given bar is padded and made taller by the status bar
 * height.
 */
package com.branevio.highqualitycloudmall.base;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.branevio.highqualitycloudmall.main.R;
import com.branevio.highqualitycloudmall.util.ScreenUtils;

/**
 * 含Fragment页面的基类：沉浸式标题栏
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * 透明状态栏：标题栏加上状态栏的高度（view需为LinearLayout.LayoutParams）
	 */
	protected void setImmerseLayout(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = ScreenUtils.getStatusHeight(getBaseContext());
			view.setPadding(0, statusBarHeight, 0, 0);
			// The height is the top_bar_size dimension plus the status bar; with 144 px and 72 px
			// the bar becomes 216 px.
			int h = (int) (getResources().getDimension(R.dimen.top_bar_size) + statusBarHeight);
			// The view must sit in a LinearLayout, or this cast throws.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			layoutParams.height = h;
			view.setLayoutParams(layoutParams);
		}
	}
}
