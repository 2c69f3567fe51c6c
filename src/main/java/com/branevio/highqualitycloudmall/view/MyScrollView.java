package com.branevio.highqualitycloudmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener whether it is scrolled away from the top or back at it.
 */
public class MyScrollView extends ScrollView {
	private OnScrollListener listener;

	public interface OnScrollListener {
		void onPageScroll();

		void onPageScrollTop();
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(OnScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			if (t > 0) {
				listener.onPageScroll();
			} else {
				listener.onPageScrollTop();
			}
		}
	}
}
