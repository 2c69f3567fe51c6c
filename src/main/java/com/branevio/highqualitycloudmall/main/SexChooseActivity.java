/*
 * Sex choice screen: onCreate inflates the gender layout, registers the activity with
 * BaseApplication and applies the base class's immersive title bar. It then sets the title, and
 * the back button closes the screen.
 */
package com.branevio.highqualitycloudmall.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseApplication;

/**
 * 性别选择
 */
public class SexChooseActivity extends BaseActivity implements View.OnClickListener {
	private TextView app_top_title_id;
	private LinearLayout back_btn_id;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_gender_choose);
		BaseApplication.getInstance().addActivity(this);
		setImmerseLayout(findViewById(R.id.common_back_title));
		initView();
	}

	/**
	 * Views are looked up by hand here, since this class uses plain onCreate rather than
	 * annotation injection.
	 */
	private void initView() {
		context = this;
		app_top_title_id = (TextView) findViewById(R.id.app_top_title_id);
		app_top_title_id.setText("性别修改");
		back_btn_id = (LinearLayout) findViewById(R.id.back_btn_id);
		back_btn_id.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.back_btn_id:
			this.finish();
			break;
		default:
			break;
		}
	}
}
