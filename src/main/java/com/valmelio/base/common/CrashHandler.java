package com.valmelio.base.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.valmelio.analytics.behavior.BehaviorManager;
import com.valmelio.analytics.common.Utils;
import com.valmelio.base.log.BaseLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches the app's uncaught exceptions: keeps each one under "exceptions" in analytics_otherInfo
 * (as {time: stack trace}, read back by CrashErrorPost and the analytics send), restarts
 * SDK's reApp class when asked, then hands on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = CrashHandler.class.getSimpleName();

	private static CrashHandler instance = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		BaseLog.e(TAG, "uncaught exception in " + thread.getName(), ex);
		BehaviorManager.saveException(mContext, Utils.getTime(System.currentTimeMillis()), trace.toString());

		SDK sdk = SDK.getInstance();
		if (sdk.isCrashHandler_reApp() && sdk.getCrashHandler_reAppCls() != null) {
			// the process ends below: the restart is left to the alarm service
			Intent intent = new Intent(mContext, sdk.getCrashHandler_reAppCls());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent restart = PendingIntent.getActivity(mContext, 0, intent,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restart);
		}

		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			Process.killProcess(Process.myPid());
			System.exit(10);
		}
	}
}
