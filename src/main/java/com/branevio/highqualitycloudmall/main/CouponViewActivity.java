/*
 * Shows coupon content in a web view: the URL passed as the "infoHtml" extra is loaded with
 * JavaScript enabled, and tapped links open inside the same view. Leaving through the title-bar
 * back button or the hardware back key sets result code 999 before finishing, so the calling
 * screen can tell that the user came back from here.
 */
package com.branevio.highqualitycloudmall.main;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseApplication;
import com.branevio.highqualitycloudmall.view.ProgressWebView;

/**
 * 优惠券详情页面
 * 
 */
public class CouponViewActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView app_top_title_id;
	private LinearLayout back_btn_id;
	private ProgressWebView coupon_web_view_id;
	Context context;
	/**
	 * Result code sent to the caller on both exit paths.
	 */
	private final static int return_COUPON_VIEW_CODE = 999;
	String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_web);
		context = this;
		initView();
		initData();

	}

	void initView() {
		coupon_web_view_id = (ProgressWebView) findViewById(R.id.coupon_web_view_id);
		BaseApplication.getInstance().addActivity(this);
		app_top_title_id = (TextView) findViewById(R.id.app_top_title_id);
		app_top_title_id.setText("优惠卷");
		back_btn_id = (LinearLayout) findViewById(R.id.back_btn_id);
		back_btn_id.setOnClickListener(this);
	}

	void initData() {
		Intent intent = getIntent();
		// Without extras, no client is set and nothing is loaded.
		if (intent.getExtras() != null) {
			String info = intent.getStringExtra("infoHtml");
			orderId = intent.getStringExtra("orderId");
			coupon_web_view_id.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the link here and returning true keeps navigation inside this view
					// instead of handing it to an external browser.
					coupon_web_view_id.loadUrl(url);
					return true;
				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// Any certificate error aborts the load.
					handler.cancel();
				}
			});
			WebSettings settings = coupon_web_view_id.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDefaultTextEncodingName("utf-8");
			coupon_web_view_id.loadUrl(info);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_id:
			Intent intent = new Intent();
			setResult(return_COUPON_VIEW_CODE, intent);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key sets the result; other keys go straight to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(return_COUPON_VIEW_CODE, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
