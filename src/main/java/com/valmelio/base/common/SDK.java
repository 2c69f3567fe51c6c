/*
 * Process-wide singleton holding the SDK settings: app context, server base URL, the analytics and
 * secret-key switches, crash-restart options and the live activities. Builder collects options,
 * and build applies them to that one instance in a fixed order: init, debug logging, crash
 * handler, analytics, then the secret key. The base activity classes add and remove themselves in
 * the activity map, and finishActivity closes them all at once.
 */
package com.valmelio.base.common;

import android.app.Activity;
import android.content.Context;

import com.valmelio.analytics.behavior.BehaviorCollectManager;
import com.valmelio.analytics.common.AnalyticsManager;
import com.valmelio.base.log.BaseLog;
import com.valmelio.base.tools.BaseStringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;

public class SDK {
	private static final String TAG = SDK.class.getSimpleName();
	
	/**
	 * Created when the class loads, so getInstance never returns null; building twice reconfigures
	 * this same object.
	 */
	private static SDK instance = new SDK();

	private Context mContext;
	private boolean useAnalytics = false;
	private boolean useSharedSecret = false;	//使用加密
	/**
	 * Default base URL, kept when the builder gets a blank one.
	 */
	private String serviceUrl = "http://203.0.113.17:8081/simple/";
	private String sharedSecretKey = "";	//隐私传输

	/**
	 * Stored here for the crash handler, which reads them back through the getters below.
	 */
	private boolean CrashHandler_reApp = false;	//启动后台复活
	private Class CrashHandler_reAppCls;
	
	/**
	 * Keys are the simple class name plus the identity hash, so two open instances of one activity
	 * class get separate entries.
	 */
	private HashMap<String, Activity> tempActivity = new HashMap<String, Activity>();

	public synchronized static SDK getInstance() {
		return instance;
	}

	public void init(Context context, String service_url) {
		BaseLog.i(TAG, "SDK初始化");
		this.mContext = context;
		this.serviceUrl = service_url;
	}

	public Context getAppContext() {
		return mContext;
	}

	/**
	 * 开启应用错误捕捉
	 */
	public void register_CrashHandler(int upErrorType, boolean reApp, Class reAppCls) {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(mContext);

		CrashHandler_reApp = reApp;
		CrashHandler_reAppCls = reAppCls;
		
		if (upErrorType == 2) {
			/*
			 * 未开启分析统计：启动单独线程上报已保存的崩溃信息
			 */
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONArray exceptions = BehaviorCollectManager.getJSONArrayFromTempSp(mContext,
							"exceptions");
					// Posts only when saved records exist, so a clean start makes no network call;
					// the work runs off the calling thread.
					if (exceptions != null && exceptions.length() > 0) {
						CrashErrorPost.sendData(mContext);
					}
				}
			}).start();
		}
	}

	/**
	 * 开启分析统计
	 */
	public void register_Analytics() {
		// The flag is set after the manager's init, so isUseAnalytics turns true only once that
		// call has returned.
		AnalyticsManager.init(mContext);
		useAnalytics = true;
	}

	/**
	 * 显示调试信息
	 */
	public void show_DebugLog(boolean isPrint) {
		BaseLog.setPrint(isPrint);
	}

	/**
	 * 加密传输方式
	 */
	public void use_SharedPref_Secret(boolean useSharedSecret, String sharedSecretKey) {
		// A blank key, or one under 8 characters after trimming, leaves both previous settings
		// unchanged. For example, "  abc123  " trims to 6 characters and is ignored.
		if (!BaseStringUtils.isBlank(sharedSecretKey) && sharedSecretKey.trim().length() >= 8) {
			this.useSharedSecret = useSharedSecret;
			this.sharedSecretKey = sharedSecretKey;
		}
	}

	public boolean isUseAnalytics() {
		return useAnalytics;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public boolean isUseSharedSecret() {
		return useSharedSecret;
	}

	public String getSharedSecretKey() {
		return sharedSecretKey;
	}


	public boolean isCrashHandler_reApp() {
		return CrashHandler_reApp;
	}

	public Class getCrashHandler_reAppCls() {
		return CrashHandler_reAppCls;
	}

	/**
	 * 加入activity
	 */
	public void addActivity(Activity activity) {
		// removeActivity needs the same object, since it rebuilds the key from it.
		tempActivity.put(activity.getClass().getSimpleName() + System.identityHashCode(activity), activity);
	}

	/**
	 * 移除activity
	 */
	public void removeActivity(Activity activity) {
		tempActivity.remove(activity.getClass().getSimpleName() + System.identityHashCode(activity));
	}

	/**
	 * 结束并移除所有activity
	 */
	public void finishActivity() {
		// The map is cleared in one step after the loop, not during it, so the key-set iterator is
		// undisturbed; later removals from onDestroy then find nothing.
		Set<String> keys = tempActivity.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			Activity temp = tempActivity.get(it.next());
			if (temp != null) {
				temp.finish();
			}
		}
		tempActivity.clear();
	}

	
	public static class Builder {
		private Context context;

		private String option_service_url = "";
		private boolean is_show_DebugLog = false;

		private boolean is_register_CrashHandler = false;
		private boolean register_CrashHandler_uplog = false;

		private boolean is_register_Analytics = false;

		private boolean is_use_SharedPref_Secret = false;
		private String use_SharedPref_Secret_key = "";
		private boolean CrashHandler_reApp = false;
		private Class CrashHandler_reAppCls;

		public Builder(Context context) {
			// Keeps the application context so the singleton does not hold on to an activity.
			this.context = context.getApplicationContext();
		}

		public Builder option_service(String service_url) {
			this.option_service_url = service_url;
			return this;
		}

		public Builder show_DebugLog(boolean is_show_DebugLog) {
			this.is_show_DebugLog = is_show_DebugLog;
			return this;
		}

		public Builder register_CrashHandler(boolean register_CrashHandler_uplog, boolean CrashHandler_reApp,
				Class CrashHandler_reAppCls) {
			this.is_register_CrashHandler = true;
			this.register_CrashHandler_uplog = register_CrashHandler_uplog;
			this.CrashHandler_reApp = CrashHandler_reApp;
			this.CrashHandler_reAppCls = CrashHandler_reAppCls;
			
			return this;
		}

		public Builder register_Analytics() {
			this.is_register_Analytics = true;
			return this;
		}

		public Builder use_SharedPref_Secret(boolean is_use_SharedPref_Secret, String use_SharedPref_Secret_key) {
			this.is_use_SharedPref_Secret = is_use_SharedPref_Secret;
			this.use_SharedPref_Secret_key = use_SharedPref_Secret_key;
			return this;
		}

		public SDK build() {
			SDK s = SDK.getInstance();
			// A blank option keeps the URL the singleton already has, which on a first build is
			// the default.
			s.init(context, BaseStringUtils.isBlank(option_service_url) ? s.getServiceUrl() : option_service_url);
			s.show_DebugLog(is_show_DebugLog);

			if (is_register_CrashHandler) {
				// Uploading crash logs with analytics gives 1, without analytics 2, and no upload
				// gives 0.
				int upErrorType = 0;
				if (register_CrashHandler_uplog) {
					upErrorType = (is_register_Analytics ? 1 : 2);
				}
				s.register_CrashHandler(upErrorType, CrashHandler_reApp, CrashHandler_reAppCls);
			}
			if (is_register_Analytics) {
				s.register_Analytics();
			}

			// Always called, so the length check inside use_SharedPref_Secret decides whether the
			// key takes effect.
			s.use_SharedPref_Secret(is_use_SharedPref_Secret, use_SharedPref_Secret_key);

			return s;
		}
	}
}
