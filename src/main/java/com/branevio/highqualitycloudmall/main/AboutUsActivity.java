/*
 * Shows the app's version name under a title bar with a back button. The page registers itself
 * with BaseApplication so exit can close it, and the back button just finishes it.
 */
package com.branevio.highqualitycloudmall.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseApplication;
import com.valmelio.base.device.BasePhoneManager;

/**
 * 关于我们：应用名称和版本
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private TextView app_top_title_id;
	private LinearLayout back_btn_id;
	private TextView about_version_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		BaseApplication.getInstance().addActivity(this);
		// The common title bar must be a LinearLayout child, because setImmerseLayout casts its
		// layout params.
		setImmerseLayout(findViewById(R.id.common_back_title));

		app_top_title_id = (TextView) findViewById(R.id.app_top_title_id);
		app_top_title_id.setText("关于我们");
		back_btn_id = (LinearLayout) findViewById(R.id.back_btn_id);
		back_btn_id.setOnClickListener(this);

		about_version_id = (TextView) findViewById(R.id.about_version_id);
		// Shows the version name, whereas VersionUpdateActivity shows the numeric versionCode.
		about_version_id.setText("版本号：" + BasePhoneManager.getVerName(this));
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
