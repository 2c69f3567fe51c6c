/*
 * Shows the launch screen and then decides where the user goes next. onCreate first stores any
 * token passed in the intent extras. If the network is up, it starts a chain of background
 * requests whose results return to the main thread through one Handler: the link check may replace
 * the shared base URL, and the version check then either offers an update dialog or moves on to
 * the authorization check. The authorization check uses the login tag that onResume loads and the
 * stored signing organization. It opens the login screen or the organization chooser, or it
 * queries the organization and then opens the main view. Without a network it opens the main view
 * after three seconds.
 */
package com.branevio.highqualitycloudmall.main;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseApplication;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.model.MyAppInfo;
import com.branevio.highqualitycloudmall.model.Organization;
import com.branevio.highqualitycloudmall.tools.NetConnectWorkTool;
import com.branevio.highqualitycloudmall.util.DownLoadManager;
import com.branevio.highqualitycloudmall.util.HttpUtil;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;
import com.branevio.highqualitycloudmall.util.ScreenUtils;
import com.branevio.highqualitycloudmall.util.Util;
import com.branevio.highqualitycloudmall.view.ItemDialogVersionView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入应用显示的启动页面
 */
@SuppressLint("HandlerLeak")
public class CoverActivity extends BaseActivity {
	private static String TAG = "CoverActivity";
	Context context;
	/**
	 * Values for msg.what that tell the handler which background request produced a message; arg1
	 * carries that request's outcome.
	 */
	protected static final int CUR_LINK = 0;
	protected static final int VERSION_CHECK = 2;
	protected static final int DOWN_ERROR = 3;
	protected static final int INIT_APP_LIST = 4;
	protected static final int QUERY_CHANNEL_By_ORG_NUM = 5;

	public static int reqNum = 0;
	/**
	 * Read from the "loginTag" key in onResume; an empty value sends checkAuthoredStatus to the
	 * login screen.
	 */
	String loginUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cover_login);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		MobclickAgent.enableEncrypt(true);// 开启友盟加密，关闭命令是false
		context = this;
		ScreenUtils.initScreen(this);

		// Must run before the requests start, so the "signOrg" it may save is already stored when
		// checkAuthoredStatus reads it.
		isAuthorizedByExtra();
		boolean networkConnected = NetConnectWorkTool.isNetworkConnected(this);
	    //网络是否可用
	    if(networkConnected){
	        getCurLink();
	    }else {
	    	// With no network, the link, version and authorization steps are all skipped, and the
	    	// main view opens after the delay.
	    	Util.t("\u5f53\u524d\u624b\u673a\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
	        //3秒延迟
	        animatorF(3000);
	    }
	}

	/**
	 * 连接地址判定
	 */
	void getCurLink() {

		// Runs the link query off the main thread and posts CUR_LINK: arg1 is 0 for returnCode
		// "000000", 1 for any other code, and -1 if the request or JSON parsing threw; obj is
		// interfaceName, or "" when parsing stopped before reading it.
		new Thread() {
			public void run() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("xx", "00");
				int code = -1;
				String interfaceName = "";
				// The URL is built from the current value of the shared static base, so it depends
				// on whatever URLConfig holds at this moment.
				HttpUtil ht = new HttpUtil(URLConfig.service_urls + URLConfig.cur_link, "UTF-8");
				try {
					String s = ht.sendForm(params);
					JSONObject objStr = new JSONObject(s);
					String returnCode = objStr.getString("returnCode");
					interfaceName = objStr.getString("interfaceName");
					if ("000000".equals(returnCode)) {
						code = 0;
					} else {
						code = 1;
					}
				} catch (Exception e) {
					Log.e("HQCMBaseApplication", e.toString());
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = CUR_LINK;
				msg.obj = interfaceName;
				msg.arg1 = code;
				handler.sendMessage(msg);
			};
		}.start();

	}
	/**
	 * Same pattern as getCurLink, for the version query: obj is the whole response body (null if
	 * sendForm threw) and arg1 is 0, 1 or -1 as above.
	 */
	void checkVersion() {

		new Thread() {
			public void run() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("xx", "00");
				int code = -1;
				String result = null;
				HttpUtil ht = new HttpUtil(URLConfig.service_urls + URLConfig.version_check, "UTF-8");
				try {
					result = ht.sendForm(params);
					String returnCode = new JSONObject(result).getString("returnCode");
					if ("000000".equals(returnCode)) {
						code = 0;
					} else {
						code = 1;
					}
				} catch (Exception e) {
					Log.e("HQCMBaseApplication", e.toString());
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = VERSION_CHECK;
				msg.obj = result;
				msg.arg1 = code;
				handler.sendMessage(msg);

			};
		}.start();

	}

	/**
	 * Processes every background result on the activity's thread, where the UI changes and the
	 * next step of the launch chain are started.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

				case VERSION_CHECK://查询更新
					String returnInfo = (String) msg.obj;
					String versionCode, describe, status;
					versionCode = describe = status = "";
					if (msg.arg1 == 0) {

						if (!Util.checkEmpty(returnInfo)) {
							try {
								JSONObject json = new JSONObject(returnInfo);
								versionCode = json.getString("versionCode");
								describe = json.getString("describe");
								status = json.getString("status");
							} catch (JSONException e) {
								e.printStackTrace();
								checkAuthoredStatus();
								return;
							}
							String curVersion = BaseApplication.getVersion(context);
							// Versions are compared as integers: a server value of "12" against an
							// installed "11" gives 12 > 11, so the dialog is shown and the chain
							// stops here until the user chooses; an equal or lower value
							// continues.
							int nv = Integer.parseInt(versionCode);
							int cv = Integer.parseInt(curVersion);
							if (nv > cv) {
								DialogView(describe, versionCode, status);
								return;
							}
							
							checkAuthoredStatus();
							
						}
					} else {
						// Any failed check (arg1 of 1 or -1) still continues, so a version query
						// error never blocks entry.
						Util.t("\u7248\u672c\u68c0\u67e5\u5931\u8d25!");
						checkAuthoredStatus();
					}
					break;
				case CUR_LINK:// 连接 判定 结果
					if (msg.obj != null && msg.arg1 == 0) {

						String interfaceName = (String) msg.obj;
						// Replaces the static base URL shared by every later request in this and
						// other activities; on failure the configured address stays.
						URLConfig.service_urls = interfaceName;
					}
					// The version check follows whatever the link result was.
					checkVersion();
					break;
				case QUERY_CHANNEL_By_ORG_NUM://按机构号查询机构
					if (msg.arg1 == 0) {
						String info = (String) msg.obj;
						try {
							JSONObject jsonObject = new JSONObject(info);
							String orgNum = jsonObject.getString("orgNum");
							String orgName = jsonObject.getString("orgName");
							String orgColor = jsonObject.getString("orgColor");
							String orgTitleColor = jsonObject.getString("orgTitleColor");
							String isH5 = jsonObject.getString("isH5");
							String orgLogo = jsonObject.getString("orgLogo");
							Organization org = new Organization();
							org.setOrgTitleColor(orgTitleColor);
							org.setOrgColor(orgColor);
							org.setIsH5(isH5);
							org.setOrgNum(orgNum);
							org.setOrgName(orgName);
							org.setOrgLogo(orgLogo);
							
							// Holds the organization statically for other activities, and the
							// saves below persist it under fixed keys; the number is stored with
							// itself as key.
							BaseActivity.setOrganization(org);
							
							LockPatternUtils.saveLockPattern(context, org.getOrgNum(), org.getOrgNum());
							LockPatternUtils.saveLockPattern(context, "orgName", org.getOrgName());
							LockPatternUtils.saveLockPattern(context, "orgIcon", org.getOrgLogo());
							LockPatternUtils.saveLockPattern(context, "isH5", isH5);

							Intent intent = new Intent(CoverActivity.this, MainViewActivity_.class);

							MobclickAgent.onProfileSignIn("WX", loginUser);
							startActivity(intent);
							// Finishing keeps the launch screen out of the back stack.
							CoverActivity.this.finish();

						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
					} else {
						// Any failed organization query (arg1 1 or -1) sends the user to pick an
						// organization.
						startActivity(new Intent(CoverActivity.this, MultiOrgChooseActivity.class));
						CoverActivity.this.finish();
					}
					break;
				case DOWN_ERROR:
					break;
				case INIT_APP_LIST:
					List<MyAppInfo> appList = (List<MyAppInfo>) msg.obj;
					// Shows the list size only on success; any other arg1 shows nothing.
					if (msg.arg1 == 0) {
						Util.t(appList.size() + "\u5b89\u88c5app\u6570\u91cf");
					}
					break;
			}
		}
	};

	/**
	 * Queries one organization by number in the background and posts QUERY_CHANNEL_By_ORG_NUM with
	 * the raw response (null if sendForm threw) and arg1 set to 0, 1 or -1.
	 */
	void queryOrgByOrgNum(final String orgNum) {
		new Thread() {
			public void run() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("orgNum", orgNum);
				int code = -1;
				String result = null;
				HttpUtil ht = new HttpUtil(URLConfig.service_urls + URLConfig.queryOrganizationByOrgNum, "UTF-8");
				try {
					result = ht.sendForm(params);
					String returnCode = new JSONObject(result).getString("returnCode");
					if ("000000".equals(returnCode)) {
						code = 0;
					} else {
						code = 1;
					}
				} catch (Exception e) {
					Log.e("HQCMBaseApplication", e.toString());
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = QUERY_CHANNEL_By_ORG_NUM;
				msg.obj = result;
				msg.arg1 = code;
				handler.sendMessage(msg);

			};
		}.start();
	}

	/**
	 * The new Handler binds to the calling thread's looper. Called from onCreate, it runs the
	 * delayed jump to the main view on the main thread.
	 */
	void animatorF(long time) {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				Intent intent = new Intent(CoverActivity.this, MainViewActivity_.class);
				startActivity(intent);
				// 实现转场动画中
				overridePendingTransition(R.anim.rightin, R.anim.leftout);
				CoverActivity.this.finish();

			}
		}, time);
	}

	/**
	 * Checks in a fixed order: no login tag leads to the login screen; logged in without a stored
	 * "signOrg" leads to the organization chooser; with both stored, the organization is queried
	 * by number. For example, a stored login tag and an empty "signOrg" opens the chooser.
	 */
	void checkAuthoredStatus() {
		
		Intent intent = new Intent();
		String signOrg = LockPatternUtils.getLockPattern(context, "signOrg");
		if (Util.checkEmpty(loginUser)) {
			// 第一步判断是否登陆用户
			intent.setClass(CoverActivity.this, LoginAuthorizActivity.class);
			startActivity(intent);
			CoverActivity.this.finish();

		} else if (Util.checkEmpty(signOrg)) {
			// 展示机构列表
			intent.setClass(CoverActivity.this, MultiOrgChooseActivity.class);
			startActivity(intent);
			CoverActivity.this.finish();
		} else {
			queryOrgByOrgNum(signOrg);
		}
	}
	/**
	 * Shows the new version's description and number. Confirming starts the download. Cancelling
	 * continues to the authorization check only when status equals "1".
	 */
	void DialogView(String describe, String versionCode, String status) {
		ItemDialogVersionView mdc = new ItemDialogVersionView(context, "\u63d0\u793a");
		mdc.showChoose(describe, versionCode);
		ItemDialogVersionView.DoConfirm dc = new ItemDialogVersionView.DoConfirm() {

			@Override
			public void doConfirm() {
				downLoadApk();
			}

			@Override
			public void doCancel() {
				if ("1".equals(status)) {
					//取消更新后继续进入授权状态判断
					checkAuthoredStatus();
				}
			}
		};
		mdc.setDoConfirm(dc);

	}

	/**
	 * The progress dialog is shown on the main thread before the worker starts and is passed to
	 * DownLoadManager. On an exception it is dismissed and DOWN_ERROR is posted; otherwise the
	 * worker waits three seconds and hands the file to installApk.
	 */
	protected void downLoadApk() {
		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("\u6b63\u5728\u4e0b\u8f7d\u66f4\u65b0");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager
							.getFileFromServer(URLConfig.service_urls + URLConfig.download_apk, pd);
					sleep(3000);
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}

			}

		}.start();
	}

	/**
	 * An ACTION_VIEW intent with the APK MIME type hands the downloaded file to the system package
	 * installer. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
    /**
     * Returns true only when a running process with this app's package name has foreground
     * importance; a null process list gives false.
     */
    private boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device

        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

	/**
	 * Reads the launching intent's data URI and expects its query to be JSON whose
	 * "access_tokenRes" string holds further JSON. When access_code is "1", the nested access_info
	 * is parsed, and the token, user id and organization number are saved, the number under
	 * "signOrg". Any other code shows access_info, and any parse failure is only logged.
	 */
	void isAuthorized(){
		Intent intent = getIntent();// 获得本activity的Intent，即监听到的intent
		Uri uri = intent.getData();
		
		if (uri != null) {
			String urlString = uri.toString();

			String scheme = uri.getScheme();
			Log.e(TAG, "scheme: " + scheme);
			Util.t(scheme);

			String host = uri.getHost();
			Log.e(TAG, "host: " + host);

			int port = uri.getPort();

			Log.e(TAG, "host: " + port);

			String path = uri.getPath();
			Log.e(TAG, "path: " + path);

			List<String> s = uri.getPathSegments();

			String query = uri.getQuery();
			Util.t(query);

			try {
				JSONObject jsonObject = new JSONObject(query);
				String access_tokenRes = jsonObject.getString("access_tokenRes");

				JSONObject info = new JSONObject(access_tokenRes);
				String access_code = info.getString("access_code");
				String access_info = info.getString("access_info");
				if ("1".equals(access_code)) {
					JSONObject accessInfos = new JSONObject(access_info);
					String accessToken = accessInfos.getString("accessToken");
					String userId = accessInfos.getString("userId");
					String orgNum = accessInfos.getString("orgNum");
					String headImageUrl = accessInfos.getString("headImageUrl");

					LockPatternUtils.saveLockPattern(context, "accessToken", accessToken);
					LockPatternUtils.saveLockPattern(context, "userId", userId);
					LockPatternUtils.saveLockPattern(context, "signOrg", orgNum);

				} else {
					Util.t(access_info);
				}

				/*
				 * access_info: { "userId":"", "accessToken":"", "orgNum":"", "headImageUrl":"" }
				 */
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

		}
	}
	/**
	 * Does the same parsing as isAuthorized, but takes "access_tokenRes" from the intent extras.
	 * Nothing is read when the extras are absent or the value is empty.
	 */
	void isAuthorizedByExtra(){
		Intent intent = getIntent();// 获得本activity的Intent，即监听到的intent
		if(intent!=null &&intent.getExtras()!=null ) {
			String access_tokenRes = intent.getStringExtra("access_tokenRes");

			if (!Util.checkEmpty(access_tokenRes)) {

				try {

					JSONObject info = new JSONObject(access_tokenRes);
					String access_code = info.getString("access_code");
					String access_info = info.getString("access_info");
					if ("1".equals(access_code)) {
						JSONObject accessInfos = new JSONObject(access_info);
						String accessToken = accessInfos.getString("accessToken");
						String userId = accessInfos.getString("userId");
						String orgNum = accessInfos.getString("orgNum");
						String headImageUrl = accessInfos.getString("headImageUrl");

						LockPatternUtils.saveLockPattern(context, "accessToken", accessToken);
						LockPatternUtils.saveLockPattern(context, "userId", userId);
						LockPatternUtils.saveLockPattern(context, "signOrg", orgNum);

					} else {
						Util.t(access_info);
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on each resume so that a later checkAuthoredStatus sees the current login tag.
		loginUser = LockPatternUtils.getLockPattern(context, "loginTag");
	}
	
}
