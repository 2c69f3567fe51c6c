/*
 * Entry point of the analytics code. init stores the context, points SpecialManager at the
 * behavior-analysis URL, initializes CommonManager and arms two alarms, and init must run first
 * because the alarm methods and the handler use the static fields it sets. A repeating
 * session-timeout alarm is pushed back every time onResume(Context) runs, and a daily alarm fires
 * at 23:58 GMT+8 to force an upload. AlarmReceiver handles both broadcasts. The event and page
 * overloads forward unchanged to BehaviorManager, and mHandler applies upload results to stored
 * preferences.
 */
package com.valmelio.analytics.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.valmelio.analytics.behavior.BehaviorCollectManager;
import com.valmelio.analytics.behavior.BehaviorManager;
import com.valmelio.analytics.special.SpecialManager;
import com.valmelio.base.common.SDK;
import com.valmelio.base.log.BaseLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class AnalyticsManager {

    /**
     * A fixed zone, so the daily send time does not move with the device's time zone.
     */
    private static final String TIME_ZONE = "GMT+8:00";
    private static final int SEND_TIME_HOUR = 23;
    private static final int SEND_TIME_MINUTE = 58;
    private static final int SEND_TIME_SECOND = 0;

    /**
     * Appended directly to the SDK service URL in init; no separator is inserted.
     */
    public static final String ANALYTICS_URL = "client/app/BehaviorAnalyse";

    /**
     * Action strings for the two alarms; AlarmReceiver compares incoming intents against these
     * same constants.
     */
    public static final String SESSION_TIMEOUT = "com.valmelio.analytics.SESSION_TIMEOUT";

    public static final String FORCE_SEND_DATA = "com.valmelio.analytics.FORCE_SEND_DATA";

    private static final String TAG = AnalyticsManager.class.getSimpleName();

    /**
     * Set by init and used by the handler and alarm methods; it is null until init runs.
     */
    private static Context mContext = null;

    private static PendingIntent mPendingIntent = null;

    private static PendingIntent mPendingIntentForceSendData = null;

    private static AlarmManager mAlarmManager = null;

    // 根据发送数据的结果状态码进行处理
    public static Handler mHandler = new Handler() {
        // Result codes: 1 clears stored data (clearData logs a successful send), -1 only resets
        // the activity counter, and any other code changes nothing.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Session data lives in "analytics_serviceInfo", and per-session temporary data lives
            // in "analytics_otherInfo".
            SharedPreferenceUtil serviceSp = new SharedPreferenceUtil(mContext, "analytics_serviceInfo");
            SharedPreferenceUtil tempSp = new SharedPreferenceUtil(mContext, "analytics_otherInfo");
            // Status string the sender put in the message bundle; "common", "forcesend" and
            // "sessiontimeout" are handled.
            String senddatastatus = msg.getData().getString("senddatastatus");

            switch (msg.what) {
                case 1:
                    if (senddatastatus.equals("common")) {
                        clearData(mContext);
                    } else if (senddatastatus.equals("forcesend")) {
                        clearData(mContext);
                    } else if (senddatastatus.equals("sessiontimeout")) {
                        // clearData wipes "analytics_otherInfo" first, so the new session's start
                        // time written just after it survives the clear.
                        clearData(mContext);
                        // 如果是sessiontimeout发送数据，则重新生成sessionId
                        String sessionID = BehaviorCollectManager.createSessionId(CommonManager.getConfParam(mContext,
                                "THX_ANALYTICS_APPID"));
                        serviceSp.putString("sessionId", sessionID);
                        tempSp.putString(sessionID + "_sessionStartTime", Utils.getTime(System.currentTimeMillis()));
                        BaseLog.i(TAG, "创建新的sessionId：" + sessionID + "创建时间："
                                + Utils.getTime(System.currentTimeMillis()));
                    }

                    // Reset to "0" after both outcomes; it is stored as a string, not a number.
                    serviceSp.putString("activityLimitNum", "0");

                    break;
                case -1:

                    serviceSp.putString("activityLimitNum", "0");

                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 初始化
     */
    public static void init(Context context) {
        // Must be set before initAlarm, which builds its PendingIntents and AlarmManager from this
        // context.
        mContext = context;

        // The full URL is built from the SDK service URL followed by the relative analytics path.
        SpecialManager.getInstance(mContext).setServerUrl(SDK.getInstance().getServiceUrl() + ANALYTICS_URL);

        // 初始化公共变量
        CommonManager.init(mContext);

        // 初始化定时器
        initAlarm();
        // Both resets depend on the AlarmManager and PendingIntents created by initAlarm, so the
        // order of these three calls matters.
        resetAlarmForSessionTimeOut();
        resetAlarmForForceSendData();
    }

    /**
     * 初始化定时器
     */
    private static void initAlarm() {
        // Both PendingIntents use request code 0 but different actions, so they stay distinct.
        // FLAG_CANCEL_CURRENT replaces an earlier intent with the same action.
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(SESSION_TIMEOUT),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mPendingIntentForceSendData = PendingIntent.getBroadcast(mContext, 0, new Intent(FORCE_SEND_DATA),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 重置session过期定时器
     */
    public static void resetAlarmForSessionTimeOut() {
        // 将之前开启的定时器任务取消
        mAlarmManager.cancel(mPendingIntent);
        // 开启定时器
        mAlarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 1000 * Config.SESSION_TIMEOUT,
                1000 * Config.SESSION_TIMEOUT, mPendingIntent);
    }

    /**
     * 重置数据强制发送定时器
     */
    private static void resetAlarmForForceSendData() {
        // 将之前开启的定时器任务取消
        mAlarmManager.cancel(mPendingIntentForceSendData);

        // Milliseconds are not cleared, so the first trigger carries the current millisecond
        // offset. At 10:00 GMT+8 the alarm starts today at 23:58; at 23:59 it moves to tomorrow at
        // 23:58.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(TIME_ZONE));
        calendar.set(Calendar.HOUR_OF_DAY, SEND_TIME_HOUR);
        calendar.set(Calendar.MINUTE, SEND_TIME_MINUTE);
        calendar.set(Calendar.SECOND, SEND_TIME_SECOND);
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) { // 如果初始化时间小于当前时间，设置为明天开启
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // A failure is only logged, so init still completes without the daily upload alarm.
        try {
            // 开启定时器
            mAlarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    mPendingIntentForceSendData);
        } catch (Exception e) {
            BaseLog.e(TAG, "resetAlarmForForceSendData 设置错误：" + e.getMessage());
        }
    }

    /**
     * 发送数据后，清空数据
     * 
     * @param context
     */
    public static void clearData(Context context) {

        // Clearing comes before writing lastSendTime, so the send time is the only value left in
        // this file.
        SharedPreferenceUtil tempSp = new SharedPreferenceUtil(context, "analytics_otherInfo");
        tempSp.clear();
        tempSp.putString("lastSendTime", Utils.getTime(System.currentTimeMillis()));

        // Behavior records are cleared entirely, with nothing written back.
        SharedPreferenceUtil behaviorSp = new SharedPreferenceUtil(context, "analytics_behavior_info");
        behaviorSp.clear();

        BaseLog.i(TAG, "数据发送成功，清空保存数据完毕");
    }

    /**
     * 记录一条不带label信息的用户行为
     * 
     * @param context
     * @param eventId
     */
    public static void onEvent(Context context, String eventId) {
        // This overload and the event overloads below add no checks; each passes its arguments to
        // the same-named BehaviorManager method.
        BehaviorManager.onEvent(context, eventId);
    }

    /**
     * 包含label的用户行为记录一条。比如首页有多个广告位，那么可以通过label进行区分。
     * 
     * @param context
     * @param eventId
     * @param label
     */
    public static void onEvent(Context context, String eventId, String label) {
        BehaviorManager.onEvent(context, eventId, label);
    }

    /**
     * 包含label和flag的用户行为记录一条
     * 
     * @param context
     * @param eventId
     * @param label
     * @param flag
     */
    public static void onEvent(Context context, String eventId, String label, String flag) {
        BehaviorManager.onEvent(context, eventId, label, flag);
    }

    /**
     * 带属性的用户行为记录一条，属性以键值对的形式保存
     * 
     * @param context
     * @param eventId
     * @param map
     */

    public static void onKVEvent(Context context, String eventId, HashMap<String, String> map) {
        BehaviorManager.onKVEvent(context, eventId, map);
    }

    /**
     * 带属性的用户行为记录一条，属性以键值对的形式保存
     * 
     * @param context
     * @param eventId
     * @param label
     * @param map
     */

    public static void onKVEvent(Context context, String eventId, String label, HashMap<String, String> map) {
        BehaviorManager.onKVEvent(context, eventId, label, map);
    }

    /**
     * 带属性和flag的用户行为记录一条
     * 
     * @param context
     * @param eventId
     * @param label
     * @param map
     * @param flag
     */

    public static void onKVEvent(Context context, String eventId, String label, HashMap<String, String> map,
            String flag) {
        BehaviorManager.onKVEvent(context, eventId, label, map, flag);
    }

    /**
     * 开始一个用户行为
     * 
     * @param context
     * @param id
     */
    public static void onEventBegin(Context context, String id) {
        BehaviorManager.onEventBegin(context, id);
    }

    /**
     * 结束一个用户行为
     * 
     * @param context
     * @param id
     */
    public static void onEventEnd(Context context, String id) {
        BehaviorManager.onEventEnd(context, id);
    }

    /**
     * 开始一个带label的用户行为统计
     * 
     * @param context
     * @param eventId
     * @param label
     */
    public static void onEventBegin(Context context, String eventId, String label) {
        BehaviorManager.onEventBegin(context, eventId, label);
    }

    /**
     * 结束一个带label的用户行为统计
     * 
     * @param context
     * @param eventId
     * @param label
     */
    public static void onEventEnd(Context context, String eventId, String label) {
        BehaviorManager.onEventEnd(context, eventId, label);
    }

    /**
     * 开始一个带属性的用户行为
     * 
     * @param context
     * @param eventId
     * @param label
     */
    public static void onKVEventBegin(Context context, String eventId, String label) {
        BehaviorManager.onKVEventBegin(context, eventId, label);
    }

    /**
     * 结束一个带属性的用户行为
     * 
     * @param context
     * @param eventId
     * @param map
     * @param label
     */
    public static void onKVEventEnd(Context context, String eventId, HashMap<String, String> map, String label) {
        BehaviorManager.onKVEventEnd(context, eventId, map, label);
    }

    /**
     * 记录一条带持续时间的用户行为
     * 
     * @param context
     * @param eventId
     * @param duration
     */

    public static void onEventDuration(Context context, String eventId, long duration) {
        BehaviorManager.onEventDuration(context, eventId, duration);
    }

    /**
     * 记录一条带持续时间的用户行为
     * 
     * @param context
     * @param eventId
     * @param label
     * @param duration
     */
    public static void onEventDuration(Context context, String eventId, String label, long duration) {
        BehaviorManager.onEventDuration(context, eventId, label, duration);
    }

    /**
     * 记录一条带属性和持续时间的用户行为
     * 
     * @param context
     * @param eventId
     * @param label
     * @param map
     * @param duration
     */
    public static void onKVEventDuration(Context context, String eventId, String label, HashMap<String, String> map,
            long duration) {
        BehaviorManager.onKVEventDuration(context, eventId, label, map, duration);
    }

    /**
     * 记录一条带属性、flag和持续时间的用户行为
     * 
     * @param context
     * @param eventId
     * @param label
     * @param flag
     * @param map
     * @param duration
     */
    public static void onKVEventDuration(Context context, String eventId, String label, String flag,
            HashMap<String, String> map, long duration) {
        BehaviorManager.onKVEventDuration(context, eventId, label, flag, map, duration);
    }

    /**
     * Overload choice is made at compile time from the argument's static type, so a Fragment goes
     * to the Fragment overload and a Context to the Context overload.
     */
    public static void onPause(Object obj) {
        BehaviorManager.onPause(obj);
    }

    /**
     * Unlike onResume(Context), this overload does not push back the session-timeout alarm.
     */
    public static void onResume(Object obj) {
        BehaviorManager.onResume(obj);
    }

    public static void onPause(Fragment fm) {
        BehaviorManager.onPause(fm);
    }

    public static void onResume(Fragment fm) {
        BehaviorManager.onResume(fm);
    }

    /**
     * 统计页面"进入"，并重置session过期定时器
     * 
     * @param context
     */
    public static void onResume(Context context) {
        BehaviorManager.onResume(context);
        // Runs after the page is recorded. Each resume pushes the first timeout a full
        // Config.SESSION_TIMEOUT seconds (times 1000 ms) into the future; for example, 30 gives
        // 30000 ms.
        resetAlarmForSessionTimeOut();
    }

    /**
     * Pausing leaves the session-timeout alarm running, so the session times out unless another
     * resume comes first.
     */
    public static void onPause(Context context) {
        BehaviorManager.onPause(context);
    }

    /**
     * Named-page tracking for screens that are not activities; calls should be paired with
     * onPageEnd using the same name.
     */
    public static void onPageStart(Context context, String pageName) {
        BehaviorManager.onPageStart(context, pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        BehaviorManager.onPageEnd(context, pageName);
    }

    /**
     * 自定义功能接口。 根据传入param参数，自定义功能接口。
     * 
     * @param context
     * @param param
     *            自定义参数
     * @param funcName
     *            自定义方法名称
     */
    public static void customizedFuction(Context context, HashMap<String, String> param, String funcName) {
        // Forwards the parameter map and function name unchanged to
        // BehaviorManager.CustomizedFuction.
        BehaviorManager.CustomizedFuction(context, param, funcName);
    }
}
