package com.branevio.highqualitycloudmall.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that marks each user touch in isTouch. An auto-scroller reads the flag to skip its
 * next advance while the user is paging by hand.
 */
public class CustomViewpager extends ViewPager {
	public static volatile boolean isTouch = false;

	public CustomViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		isTouch = true;
		return super.dispatchTouchEvent(ev);
	}
}
