/*
 * A WebView that consumes no touch events itself and requests a redraw on every measure pass.
 */
package com.branevio.highqualitycloudmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 替换系统的WebView控件，自身不处理触摸事件
 */
public class TouchWebView extends WebView {
	boolean mIgnoreTouchCancel;

	public TouchWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchWebView(Context context) {
		super(context);
	}

	public void ignoreTouchCancel(boolean val) {
		mIgnoreTouchCancel = val;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false without calling super leaves touches unconsumed here, so they pass back
		// to the parent and the page itself ignores them.
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A redraw is queued before each measure pass, so the view repaints whenever it is
		// remeasured.
		invalidate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
