/*
 * Reacts to the two alarm broadcasts that AnalyticsManager schedules. The session-timeout alarm
 * only sets BehaviorManager's timeout flag, so the timeout itself is acted on elsewhere. The daily
 * alarm starts a background upload tagged "forcesend".
 */
package com.valmelio.analytics.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valmelio.analytics.behavior.BehaviorManager;
import com.valmelio.analytics.behavior.SendDataThread;
import com.valmelio.base.log.BaseLog;

/**
 * 定时器时间到之后执行的receiver
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (AnalyticsManager.SESSION_TIMEOUT.equals(intent.getAction())) {
            BehaviorManager.isSessionTimeOut = true;
            BaseLog.i(TAG, "Session超时");

        } else if (AnalyticsManager.FORCE_SEND_DATA.equals(intent.getAction())) {
            BaseLog.i(TAG, "23点58分，强制发送数据");
            new SendDataThread(context, "forcesend").start();
        }
    }

}
