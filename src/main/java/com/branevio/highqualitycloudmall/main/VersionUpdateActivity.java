/*
 * Checks the server for a newer build when the page opens and, if one exists, offers it through
 * UpdateOkDialog. checkVersion posts a form on a worker thread and hands the raw reply and a
 * status code to the handler. The handler runs on the main thread, compares versionCode with the
 * installed one, and shows either the dialog or a status line. The static instance lets
 * showLoadDialog, which takes no arguments, reach the open page to show download progress and
 * start the installer. onDestroy clears it so a closed page is not used.
 */
package com.branevio.highqualitycloudmall.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import com.branevio.highqualitycloudmall.model.UpdateOkDialog;
import com.branevio.highqualitycloudmall.model.UploadApk;
import com.branevio.highqualitycloudmall.util.DownLoadManager;
import com.branevio.highqualitycloudmall.util.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 版本更新：查询服务器版本，有新版本时弹出更新对话框，确定后下载并安装
 */
@SuppressLint("HandlerLeak")
public class VersionUpdateActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "VersionUpdateActivity";
	/**
	 * Message.what for the version check reply; it is the only case the handler acts on.
	 */
	protected static final int VERSION_CHECK = 0;

	/** 当前页面，供更新对话框调用showLoadDialog */
	private static VersionUpdateActivity instance;

	private TextView app_top_title_id;
	private LinearLayout back_btn_id;
	private TextView version_info_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_update);
		// Set before anything else so that showLoadDialog can find this page as soon as the update
		// dialog is up.
		instance = this;
		BaseApplication.getInstance().addActivity(this);
		setImmerseLayout(findViewById(R.id.common_back_title));

		app_top_title_id = (TextView) findViewById(R.id.app_top_title_id);
		app_top_title_id.setText("版本更新");
		back_btn_id = (LinearLayout) findViewById(R.id.back_btn_id);
		back_btn_id.setOnClickListener(this);
		version_info_id = (TextView) findViewById(R.id.version_info_id);
		version_info_id.setText("当前版本：" + BaseApplication.getVersion(this));

		checkVersion();
	}

	/**
	 * 查询服务器上的最新版本
	 */
	void checkVersion() {
		new Thread() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("xx", "00");
				// Starts as failure, and only a parsed returnCode of "000000" sets it to 0. A
				// timeout, a non-200 reply (null result) or bad JSON all reach the handler as 1.
				int code = 1;
				String result = null;
				HttpUtil ht = new HttpUtil(URLConfig.service_urls + URLConfig.version_check, "UTF-8");
				try {
					result = ht.sendForm(params);
					String returnCode = new JSONObject(result).getString("returnCode");
					if ("000000".equals(returnCode)) {
						code = 0;
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				// Views cannot be touched from this thread, so the result goes to the handler with
				// arg1 as the status and obj as the raw JSON.
				Message msg = new Message();
				msg.what = VERSION_CHECK;
				msg.obj = result;
				msg.arg1 = code;
				handler.sendMessage(msg);
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VERSION_CHECK:
				// Any non-zero status stops here without parsing obj, which may be null.
				if (msg.arg1 != 0) {
					version_info_id.setText("版本检查失败!");
					break;
				}
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					String versionCode = json.getString("versionCode");
					// Both versions are compared as integers, and a non-numeric versionCode throws
					// into the catch, which shows the failure text. Example: server 12 against
					// installed 11 opens the dialog; 11 against 11 reports the latest version.
					int nv = Integer.parseInt(versionCode);
					int cv = Integer.parseInt(BaseApplication.getVersion(VersionUpdateActivity.this));
					if (nv > cv) {
						UploadApk newSuj = new UploadApk();
						newSuj.verCode = nv;
						newSuj.verName = versionCode;
						newSuj.verContent = json.getString("describe");
						// This is the same address that showLoadDialog downloads from.
						newSuj.apkUrl = URLConfig.service_urls + URLConfig.download_apk;
						new UpdateOkDialog(VersionUpdateActivity.this, R.style.genderDialog, newSuj).show();
					} else {
						version_info_id.setText("当前已是最新版本");
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					version_info_id.setText("版本检查失败!");
				}
				break;
			}
		}
	};

	/**
	 * 下载新版本（显示下载进度），完成后打开安装程序
	 */
	public static void showLoadDialog() {
		// Reads the static once so that the worker thread and the UI callback use the same page
		// even if instance changes; with no open page, nothing happens.
		final VersionUpdateActivity activity = instance;
		if (activity == null) {
			return;
		}
		final ProgressDialog pd = new ProgressDialog(activity);
		// A horizontal bar, so DownLoadManager can set its maximum to the content length and
		// advance it as bytes arrive.
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// Blocks this worker thread until the whole file is written; the dialog is
					// passed in so its progress moves during the download.
					final File file = DownLoadManager.getFileFromServer(URLConfig.service_urls + URLConfig.download_apk, pd);
					// Dismissing the dialog and starting the installer go back to the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							activity.installApk(file);
						}
					});
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					pd.dismiss();
				}
			}
		}.start();
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_id:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only if it still points at this page, so a newer instance created
		// before this one is destroyed keeps its entry.
		if (instance == this) {
			instance = null;
		}
	}
}
