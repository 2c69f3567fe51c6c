/*
 * Collects a phone number, sends it with the stored login tag to the server, and opens the HTML
 * the server returns in YoubeiWebViewActivity. A tap on submit checks that the trimmed number is
 * not empty before calling submitData. submitData shows a progress dialog and runs the request on
 * a worker thread. The handler closes the dialog on the main thread and, on success, passes the
 * "html" field as the "info" extra.
 */
package com.branevio.highqualitycloudmall.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseApplication;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.util.HttpUtil;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;
import com.branevio.highqualitycloudmall.util.Util;
import com.branevio.highqualitycloudmall.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *  这里是积分使用规则
 */
public class CreditLimitAuthorizeActivity extends BaseActivity implements View.OnClickListener{
	Context context;
	private TextView app_top_title_id;//标题
	private LinearLayout back_btn_id;//返回
	
	private ClearEditText editTextPhoneNum;
	
	private TextView submit_info_btn_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_limit_authorize);
		context = this;
		// Registers with the application's activity list kept by BaseApplication.
		BaseApplication.getInstance().addActivity(CreditLimitAuthorizeActivity.this);
		setImmerseLayout(findViewById(R.id.common_back_title));
		initView();
	}
	
	/**
	 * 初始化view
	 */
	void initView(){
		app_top_title_id = (TextView) findViewById(R.id.app_top_title_id);
		app_top_title_id.setText("\u79ef\u5206\u4f7f\u7528\u89c4\u5219");
		
		back_btn_id = (LinearLayout) findViewById(R.id.back_btn_id);
		back_btn_id.setOnClickListener(this);
		
		editTextPhoneNum = (ClearEditText)findViewById(R.id.editTextPhoneNum);
		
		submit_info_btn_id = (TextView)findViewById(R.id.submit_info_btn_id);
		submit_info_btn_id.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_info_btn_id:
			// Trimming makes a whitespace-only entry count as empty, so it is rejected with a
			// message instead of being sent.
			String phone = editTextPhoneNum.getText().toString().trim();
			if(Util.checkEmpty(phone)){
				Util.t("\u8bf7\u8f93\u5165\u60a8\u7684\u624b\u673a\u53f7");
			}else{
				submitData(phone);
			}
			break;
		case R.id.back_btn_id:
			finish();
			break;
		}
	}
	/**
	 * 提交认证信息
	 */
	protected static final int SUBMIT_DATA = 0;
	/**
	 * The progress dialog opens before the worker starts; only the handler's SUBMIT_DATA case
	 * closes it.
	 */
	void submitData(final String userPhone){
		URLConfig.progressShow(context,"\u6570\u636e\u52a0\u8f7d\u4e2d...",null);
		new Thread(){
			public void run() {
				
				Map<String, String> params = new HashMap<String, String>();
				String loginUser = LockPatternUtils.getLockPattern(CreditLimitAuthorizeActivity.this, "loginTag");
				params.put("userId", ""+loginUser);
				params.put("userPhone", userPhone);
				
				
				// Every path overwrites this: an empty body or any exception gives 1, and a
				// returnCode of "000000" gives 0.
				int code = 0;
				String infoHtml = "";
				HttpUtil ht = new HttpUtil(URLConfig.service_urls + URLConfig.youbei_test, "UTF-8");
				try {
					String s = ht.sendForm(params);
					
					if(!Util.checkEmpty(s)){
						JSONObject objStr = new JSONObject(s);
						String returnCode = objStr.getString("returnCode");
						// The html field is read before the code check, so a failed response still
						// carries its html, but the handler ignores it when arg1 is 1.
						infoHtml = objStr.getString("html");
						if ("000000".equals(returnCode)) {
							code = 0;
						} else {
							code = 1;
						}
					}else{
						code = 1;
					}
					
				} catch (Exception e) {
					code = 1;
					Log.e("HQCMBaseApplication", e.toString());
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = SUBMIT_DATA;
				msg.obj = infoHtml;
				msg.arg1 = code;
				handler.sendMessage(msg);
				
			};
		}.start();
		
	}
	
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUBMIT_DATA://提交数据结果
				// Closed on every outcome. A failure closes the dialog and opens nothing else.
				URLConfig.progressDismiss();
				if (msg.obj != null&&msg.arg1 == 0) {
					String info = (String)msg.obj;
					Intent intent = new Intent();
					intent.setClass(context, YoubeiWebViewActivity.class);
					intent.putExtra("info", info);
					startActivity(intent);
				}
				break;
				
			}
		};
	};
	
}
