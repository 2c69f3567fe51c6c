/*
 * Shows the HTML string passed in the "info" extra inside a WebView with JavaScript turned on,
 * under the common title bar. Links tapped in it load in the same WebView, and the back button
 * closes the page.
 */
package com.branevio.highqualitycloudmall.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseApplication;

/**
 * 优贝授权页面：显示服务器返回的html（intent中的"info"）
 */
public class YoubeiWebViewActivity extends BaseActivity implements View.OnClickListener {
	private TextView app_top_title_id;
	private LinearLayout back_btn_id;
	private WebView youbei_web_view_id;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youbei_web);
		BaseApplication.getInstance().addActivity(this);
		setImmerseLayout(findViewById(R.id.common_back_title));

		app_top_title_id = (TextView) findViewById(R.id.app_top_title_id);
		app_top_title_id.setText("优贝");
		back_btn_id = (LinearLayout) findViewById(R.id.back_btn_id);
		back_btn_id.setOnClickListener(this);

		youbei_web_view_id = (WebView) findViewById(R.id.youbei_web_view_id);
		// 页面内的链接在本页打开
		youbei_web_view_id.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the url here stops the system from handing the link
				// to a browser.
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings settings = youbei_web_view_id.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");

		Intent intent = getIntent();
		String info = intent.getStringExtra("info");
		// Without an "info" extra the WebView stays empty.
		if (info != null) {
			// The html is loaded as data with about:blank as its base, so relative links in it
			// have no server to resolve against; utf-8 matches the default encoding set above.
			youbei_web_view_id.loadDataWithBaseURL("about:blank", info, "text/html", "utf-8", null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_id:
			finish();
			break;
		}
	}
}
