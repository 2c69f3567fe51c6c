/*
 * Login screen whose only working path is WeChat authorization. Tapping the authorize button
 * checks that the WeChat app is installed and, if so, sends a SendAuth request through the shared
 * IWXAPI from BaseApplication. A progress dialog shows in either case and is dismissed when the
 * activity stops. The plain login and register links only show a placeholder message.
 */
package com.branevio.highqualitycloudmall.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseApplication;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.util.ScreenUtils;
import com.branevio.highqualitycloudmall.util.Util;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class LoginAuthorizActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout back_btn_id;
	private TextView app_top_title_id;
	Context context;
	/**
	 * Static handle set to the most recently created instance in onCreate.
	 */
	public static LoginAuthorizActivity wxAAInstance = null;
	
	private Button login_authorize_btn;
	private TextView login_tv_btn_id,regist_tv_btn_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_authorize_login);
	    BaseApplication.getInstance().addActivity(this);
	    initView();
	    // Runs after initView, once the views from setContentView exist.
	    setImmerseLayout(findViewById(R.id.common_back_title));	    	
	    wxAAInstance = this;
		}

	private void initView() {
		context = this;
		app_top_title_id = (TextView) findViewById(R.id.app_top_title_id);
		app_top_title_id.setText("登录");
		back_btn_id = (LinearLayout) findViewById(R.id.back_btn_id);
		back_btn_id.setOnClickListener(this);
		
		login_authorize_btn = (Button) findViewById(R.id.login_authorize_btn);
		login_authorize_btn.setOnClickListener(this);
		
		login_tv_btn_id = (TextView) findViewById(R.id.login_tv_btn_id);
		login_tv_btn_id.setOnClickListener(this);
		
		regist_tv_btn_id = (TextView) findViewById(R.id.regist_tv_btn_id);
		regist_tv_btn_id.setOnClickListener(this);
		//特定屏幕密度下调整登录/注册栏的位置
		if(ScreenUtils.getScreenDensity() == 2.625){
			
			RelativeLayout login_regist_rl_id = (RelativeLayout) findViewById(R.id.login_regist_rl_id);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, and the BELOW rule keeps the row under the authorize
			// button after its params are replaced.
			lp.setMargins(38, 0, 38, 0);
			lp.addRule(RelativeLayout.BELOW,R.id.login_authorize_btn);
			login_regist_rl_id.setLayoutParams(lp);
			

		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_authorize_btn:
			// When WeChat is missing, the message is shown through the progress dialog rather than
			// a toast, and it stays up until onStop.
			if (!isWXAppInstalledAndSupported()) {
				URLConfig.progressShow(context, "亲,请安装微信客户端后登录", null);
			} else {
				URLConfig.progressShow(context, "获取授权中...", null);
				SendAuth.Req req = new SendAuth.Req();
				// snsapi_userinfo asks WeChat for user-info scope, and state is a fixed value that
				// WeChat sends back with its response.
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				IWXAPI api = BaseApplication.getInstance().getApi();
				api.sendReq(req);	
		}
			break;
		case R.id.login_tv_btn_id:
			// Both text links pass the same placeholder message to Util.t.
			Util.t("功能开发中...");
			break;
		case R.id.regist_tv_btn_id:
			Util.t("功能开发中...");
			break;
		case R.id.back_btn_id:
			finish();
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing here clears the dialog when WeChat or another screen comes to the front.
		URLConfig.progressDismiss();
	}
	
	/**
	 * Only the installed check is made, so a reply of true does not confirm that the installed
	 * version supports the request.
	 */
	private boolean isWXAppInstalledAndSupported() {
		IWXAPI api = BaseApplication.getInstance().getApi();
		return api.isWXAppInstalled();
	}
	
}
