/*
 * Shows a nickname edit screen: onCreate registers the activity with the application, applies the
 * immersive title layout and binds the views, and the back button closes the screen.
 */
package com.branevio.highqualitycloudmall.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseApplication;
import com.branevio.highqualitycloudmall.view.ClearEditText;

public class NickNameEditeActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout back_btn_id;
	private TextView save_info_btn_id;
	private TextView app_top_title_id;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nick_name);
		BaseApplication.getInstance().addActivity(this);
		setImmerseLayout(findViewById(R.id.common_back_title));

		initView();
	}
	
	private ClearEditText editTextNickName;
	private void initView(){
		context = this;
		editTextNickName = (ClearEditText) findViewById(R.id.editTextNickName);
		save_info_btn_id = (TextView) findViewById(R.id.save_info_btn_id);
		app_top_title_id = (TextView) findViewById(R.id.app_top_title_id);
		app_top_title_id.setText("昵称修改");
		back_btn_id = (LinearLayout) findViewById(R.id.back_btn_id);
		back_btn_id.setOnClickListener(this);
	}

	/**
	 * Switches on the clicked view's id; back_btn_id is the only view given this listener in
	 * initView, so the default branch does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_id:
			finish();
			break;		
		default:
			break;
		}
		
	}

}
