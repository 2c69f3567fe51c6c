/*
 * Shows an installment-payment page from HTML passed in the "infoHtml" extra, inside a
 * ProgressWebView with JavaScript enabled and a "nativeClient" bridge. initView wires the blank
 * title and the back button. initData then reads the extras and configures and loads the web view.
 * It also keeps the "orderId" extra in a field.
 */
package com.branevio.highqualitycloudmall.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseApplication;
import com.branevio.highqualitycloudmall.base.BaseJavaScriptinterface;
import com.branevio.highqualitycloudmall.cofig.URLConfig;

/**
 *  这里是分期支付详情
 */
public class FenqiBuyView extends BaseActivity implements View.OnClickListener{
	Context context;
	private TextView app_top_title_id;//标题
	private LinearLayout back_btn_id;//返回
	
	private com.branevio.highqualitycloudmall.view.ProgressWebView jifenbuy_web_view_id;
	
	String orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenqi_zhifu);
		context = this;
		initView();
		initData();
	}
	
	/**
	 * 初始化view
	 */
	@SuppressLint("SetJavaScriptEnabled")
	void initView(){
		    jifenbuy_web_view_id = (com.branevio.highqualitycloudmall.view.ProgressWebView)findViewById(R.id.jifenbuy_web_view_id);

		    // Registers with the application's activity list kept by BaseApplication.
		    BaseApplication.getInstance().addActivity(this);
			setImmerseLayout(findViewById(R.id.common_back_title));
			app_top_title_id = (TextView) findViewById(R.id.app_top_title_id);
			app_top_title_id.setText("");
			
			
			back_btn_id = (LinearLayout) findViewById(R.id.back_btn_id);
			back_btn_id.setOnClickListener(this);
	}
	@SuppressLint("SetJavaScriptEnabled")
	void initData(){
		Intent intent = getIntent();
		// Without extras the web view is left empty.
		if(intent.getExtras()!=null){
			String info = intent.getStringExtra("infoHtml");
			orderId = intent.getStringExtra("orderId");
			
			/**
			 * 对于从页面 Link 之后的 URL 进行拦截，
			 * 如果返回 true 说明你已经处理该链接，WebView 将不会执行 WebView 加载该链接，
			 * 如果返回 false 说明你没有处理且没有消费掉 WebView 将继续执行 WebView 加载该链接
			 * Only the mall server's pages load here, beside nativeClient; other links open outside the app.
			 */
			jifenbuy_web_view_id.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// A prefix test: a link that begins with the current base URL is loaded in
					// place, and any other link is handed to whatever app handles ACTION_VIEW.
					if (url.startsWith(URLConfig.service_urls)) {
						jifenbuy_web_view_id.loadUrl(url);
					} else {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					// Returning true for every link stops the WebView loading anything by itself,
					// which is why pages from the base URL are reloaded explicitly above.
					return true;//返回true
				}
			});
			WebSettings wSet = jifenbuy_web_view_id.getSettings();

			//JavaScript
			wSet.setJavaScriptEnabled(true);
			
			//编码
			wSet.setDefaultTextEncodingName("utf-8");
			
			//设置允许JS弹窗
			wSet.setJavaScriptCanOpenWindowsAutomatically(true); 
			
			//页面自适应屏幕宽度
			wSet.setUseWideViewPort(true);
			// Together with the wide viewport setting, this scales the page to fit the screen
			// width.
			wSet.setLoadWithOverviewMode(true);
		    
		    //webview添加JavascriptInterface接口类
			//这一句作用就是让JS可以访问Android实现定义好的一些方法
		    jifenbuy_web_view_id.addJavascriptInterface(new BaseJavaScriptinterface(this), "nativeClient");
		    // The HTML comes from the extra, not from the network. With an about:blank base, only
		    // absolute links in it can match the base-URL prefix test.
		    jifenbuy_web_view_id.loadDataWithBaseURL("about:blank", info, "text/html", "utf-8", null);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		// Closes only this screen and returns to the previous one.
		case R.id.back_btn_id:
			finish();
			break;
		}
	}

	
	
}
