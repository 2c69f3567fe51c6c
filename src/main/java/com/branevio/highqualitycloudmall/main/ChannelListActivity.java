/*
 * Channel list screen whose creation only delegates to the base activity; it sets no content view.
 */
package com.branevio.highqualitycloudmall.main;

import android.os.Bundle;

import com.branevio.highqualitycloudmall.base.BaseActivity;

/**
 * 推广渠道列表页面
 */
public class ChannelListActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
