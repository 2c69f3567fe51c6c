/*
 * Shows a prompt asking whether to download the newer version described by an UploadApk, then acts
 * on the user's choice. onCreate inflates the layout, fills the message from newSuj.verName and
 * registers this dialog as the listener for both buttons. Confirming hands over to
 * VersionUpdateActivity.showLoadDialog, while cancelling records the refusal in preferences and
 * ends the process, as the back key also does.
 */
package com.branevio.highqualitycloudmall.model;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.main.R;
import com.branevio.highqualitycloudmall.main.VersionUpdateActivity;
import com.branevio.highqualitycloudmall.util.PreferencesUtil;

public class UpdateOkDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView tv;
	private UploadApk newSuj;
	private Button updateOK, updateCancle;
	private Context context;

	public UpdateOkDialog(Context context) {
		super(context);
	}

	/**
	 * Use this constructor, because onCreate reads newSuj.verName, which the single-argument
	 * constructor leaves unset.
	 */
	public UpdateOkDialog(Context context, int theme, UploadApk newSuj) {
		super(context, theme);
		this.context = context;
		this.newSuj = newSuj;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_ok);
		tv = (TextView) findViewById(R.id.update_ok_tv);
		updateOK = (Button) findViewById(R.id.updateOk);
		updateCancle = (Button) findViewById(R.id.updateCancle);
		tv.setText("最新版本" + newSuj.verName + "\n\n\t是否下载？");
		updateOK.setOnClickListener(this);
		updateCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updateOk:
			VersionUpdateActivity.showLoadDialog();
			break;
		case R.id.updateCancle:
			/** 标识用户取消了升级 */
			PreferencesUtil.addUpdate("update", "old");
			dismiss();
			System.exit(-1);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
	    System.exit(-1);
	}
}
