/*
 * Static entry points for usage analytics. Each event call starts a BehaviorStatasEventThread that
 * appends one record off the caller's thread, and each page pause or page end starts a
 * BehaviorStatasActivityThread that records how long the page was shown. Begin and end calls pair
 * up through a shared map of start times, keyed by the event id, or by the id plus "_" plus a
 * label or token. Resume and pause calls pair up through static start times and class names, so a
 * pause always measures from the most recent resume of that page kind. Session id, counters and
 * per-function timestamps live in the "analytics_serviceInfo" preferences. Custom function calls
 * and exceptions are appended as JSON text to "analytics_otherInfo".
 */
package com.valmelio.analytics.behavior;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.valmelio.analytics.common.Config;
import com.valmelio.analytics.common.SharedPreferenceUtil;
import com.valmelio.analytics.common.Utils;
import com.valmelio.base.log.BaseLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BehaviorManager {

    private static final String TAG = BehaviorManager.class.getSimpleName();
    /**
     * Start time shared by onResume(Fragment), onResume(Object) and onPageStart. Only one page can
     * be pending at a time: a second start before the end overwrites the first.
     */
    private static volatile long fragmentStartTime = 0;
    private static volatile long activityStartTime = 0;
    /**
     * Only onPageEnd compares against this name. The fragment pause methods record whatever page
     * they are given, using the shared start time.
     */
    private static volatile String fragmentClassName;
    /**
     * Set by onResume(Context) and compared in onPause(Context), so a pause from any activity
     * other than the last one resumed records nothing.
     */
    private static volatile String activityClassName;

    /**
     * Start times in milliseconds for begin and end pairs. It is created on the first begin call,
     * so an end call made before any begin finds null and records nothing.
     */
    private static ConcurrentHashMap<String, Long> timeMap;

    /* 下面常量为启动发包线程时传递的判断发包的依据 */
    public static final String COMMON = "common";
    public static final String SESSIONTIMEOUT = "sessiontimeout";
    public static final String FORCESEND = "forcesend";

    /**
     * Nothing in this class sets this to true. The next onResume(Context) reads it and clears it.
     */
    public static volatile boolean isSessionTimeOut = false;

    /**
     * A duration of 0 marks the event as untimed. A null label or flag is left out of the stored
     * record.
     */
    public static void onEvent(Context context, String eventId) {
        BehaviorStatasEventThread thread = new BehaviorStatasEventThread(context, eventId, null, 0, null, EventEnum.EVENT, null);
        thread.start();
    }

    public static void onEvent(Context context, String event_id, String label) {
        BehaviorStatasEventThread thread = new BehaviorStatasEventThread(context, event_id, label, 0, null, EventEnum.EVENT, null);
        thread.start();
    }

    public static void onEvent(Context context, String event_id, String label, String flag) {
        BehaviorStatasEventThread thread = new BehaviorStatasEventThread(context, event_id, label, 0, flag, EventEnum.EVENT, null);
        thread.start();
    }

    /**
     * The map is required: the worker thread iterates its entries into parallel key and value
     * arrays.
     */
    public static void onKVEvent(Context context, String eventId,
                                 HashMap<String, String> map) {
        BehaviorStatasEventThread thread = new BehaviorStatasEventThread(context, eventId, null, 0, null, EventEnum.KV_EVENT, map);
        thread.start();
    }

    public static void onKVEvent(Context context, String eventId, String label,
                                 HashMap<String, String> map) {
        BehaviorStatasEventThread thread = new BehaviorStatasEventThread(context, eventId, label, 0, null, EventEnum.KV_EVENT, map);
        thread.start();
    }

    public static void onKVEvent(Context context, String eventId, String label,
                                 HashMap<String, String> map, String flag) {
        BehaviorStatasEventThread thread = new BehaviorStatasEventThread(context, eventId, label, 0, flag, EventEnum.KV_EVENT, map);
        thread.start();
    }

    public static void onEventBegin(Context context, String id) {

        setStartTime(id, null);

    }

    /**
     * 设置事件的开始事件
     */
    private static void setStartTime(String key, String value) {

        long startTme = System.currentTimeMillis();

        if (timeMap == null) {
            timeMap = new ConcurrentHashMap<String, Long>();
        }

        String keyTmp = key;

        if (value != null) {
            keyTmp = key + "_" + value;
        }

        timeMap.put(keyTmp, startTme);

    }

    /**
     * Looks up the plain id stored by onEventBegin(context, id). The elapsed time is divided by
     * 1000 into whole seconds, so 2500 ms becomes 2. The entry is not removed, so a later end call
     * measures again from the same start.
     */
    public static void onEventEnd(Context context, String id) {

        if (timeMap != null) {

            Long time = timeMap.get(id);

            if (time != null) {

                long durition = (System.currentTimeMillis() - time) / 1000;

                BehaviorStatasEventThread thread = new BehaviorStatasEventThread(context, id, null, durition, null, EventEnum.EVENT,
                        null);
                thread.start();

            }

        }
    }

    public static void onKVEventBegin(Context context, String eventId,
                                      String token) {

        setStartTime(eventId, token);

    }

    /**
     * The key must match the "eventId_token" built by onKVEventBegin, and the token is stored as
     * the record's label. The duration stays in milliseconds here, so 2500 ms is stored as 2500.
     */
    public static void onKVEventEnd(Context context, String eventId,
                                    HashMap<String, String> hashMap, String token) {

        if (timeMap != null) {

            String key = eventId + "_" + token;
            Long time = timeMap.get(key);

            if (time != null) {
                long durition = (System.currentTimeMillis() - time);
                BehaviorStatasEventThread thread = new BehaviorStatasEventThread(context, eventId, token, durition, null,
                        EventEnum.KV_EVENT, hashMap);
                thread.start();

            }

        }
    }

    public static void onEventBegin(Context context, String eventId, String label) {

        setStartTime(eventId, label);

    }

    /**
     * Pairs with onEventBegin(context, eventId, label) through the key "eventId_label". Unlike the
     * single-id end, the duration is kept in milliseconds.
     */
    public static void onEventEnd(Context context, String eventId, String label) {

        if (timeMap != null) {

            String key = eventId + "_" + label;
            Long time = timeMap.get(key);

            if (time != null) {
                long durition = (System.currentTimeMillis() - time);

                BaseLog.i("BehaviorManager--onEventEnd", "duration: " + durition);

                BehaviorStatasEventThread thread = new BehaviorStatasEventThread(context, eventId, label, durition, null, EventEnum.EVENT,
                        null);
                thread.start();

            }

        }

    }

    /**
     * The caller's duration is passed through unchanged, and no start time is involved.
     */
    public static void onEventDuration(Context context, String eventId,
                                       long duration) {

        BehaviorStatasEventThread thread = new BehaviorStatasEventThread(context, eventId, null, duration, null, EventEnum.EVENT,
                null);
        thread.start();

    }

    public static void onEventDuration(Context context, String eventId,
                                       String label, long duration) {

        BehaviorStatasEventThread thread = new BehaviorStatasEventThread(context, eventId, label, duration, null, EventEnum.EVENT,
                null);
        thread.start();

    }

    public static void onKVEventDuration(Context context, String eventId,
                                         String label, HashMap<String, String> kv, long duration) {

        BehaviorStatasEventThread thread = new BehaviorStatasEventThread(context, eventId, label, duration, null,
                EventEnum.KV_EVENT, kv);
        thread.start();

    }

    public static void onKVEventDuration(Context context, String eventId,
                                         String label, String flag, HashMap<String, String> kv, long duration) {

        BehaviorStatasEventThread thread = new BehaviorStatasEventThread(context, eventId, label, duration, flag,
                EventEnum.KV_EVENT, kv);
        thread.start();
    }

    /**
     * For fragment types other than the support Fragment. Only the start time and the class name
     * are recorded; the context is obtained later, at pause.
     */
    public static void onResume(Object fragment) {
        fragmentStartTime = System.currentTimeMillis();
        fragmentClassName = fragment.getClass().getName();
    }

    /**
     * The Context comes from calling the fragment's public getActivity() by reflection, because
     * the parameter is typed as Object. The duration uses the shared start time from the latest
     * page resume, and the name is not compared.
     */
    @SuppressLint("NewApi")
    public static void onPause(Object fragment) {
        long endtime = System.currentTimeMillis();
        String name = fragment.getClass().getName();

        Class<? extends Object> clazz = fragment.getClass();
        Method getActivityMethod = null;
        try {
            getActivityMethod = clazz.getMethod("getActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Context context = null;
        try {
            context = (Context) getActivityMethod.invoke(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferenceUtil sp = new SharedPreferenceUtil(context, "analytics_serviceInfo");
        // The session id falls back to "" when none has been stored yet.
        String sessionId = sp.getString("sessionId", "");

        // 统计Fragment的启动时间
        BehaviorStatasActivityThread thread = new BehaviorStatasActivityThread(context, fragmentStartTime, endtime, name, PageEnum.FRAGMENT,
                sessionId);
        thread.start();

    }

    public static void onResume(Fragment fm) {
        fragmentStartTime = System.currentTimeMillis();
        fragmentClassName = fm.getClass().getName();
    }

    /**
     * A null fragment returns at once. As with onPause(Object), the class name is not checked
     * against the one recorded at resume.
     */
    public static void onPause(Fragment fm) {
        if (fm == null) {
            return;
        }

        long endtime = System.currentTimeMillis();
        String name = fm.getClass().getName();
        SharedPreferenceUtil sp = new SharedPreferenceUtil(fm.getActivity(),
                "analytics_serviceInfo");
        String sessionId = sp.getString("sessionId", "");

        // 统计Fragment的启动时间
        BehaviorStatasActivityThread thread = new BehaviorStatasActivityThread(fm.getActivity(),
                fragmentStartTime, endtime, name, PageEnum.FRAGMENT,
                sessionId);
        thread.start();

    }

    public static void onResume(Context context) {

        activityStartTime = System.currentTimeMillis();
        activityClassName = context.getClass().getName();

        // When a session timeout is pending, the stored data is sent right away. This happens only
        // if an app first start time was stored earlier; the flag is cleared either way.
        if (isSessionTimeOut) {

            isSessionTimeOut = false;
            SharedPreferenceUtil sp = new SharedPreferenceUtil(context,
                    "analytics_serviceInfo");
            String appFirstStartTime = sp.getString("appFirstStartTime", "");
            if (!appFirstStartTime.equals("")) {

                SendDataThread thread = new SendDataThread(context, SESSIONTIMEOUT);
                thread.start();

                BaseLog.i(TAG, "session超时，强制发送数据。发送数据时刻："
                        + Utils.getTime(System.currentTimeMillis()));
            }

        }

        BaseLog.i(TAG, "进入" + activityClassName + "，时间："
                + Utils.getTime(System.currentTimeMillis()));
    }

    /**
     * Only a pause matching the last resumed activity counts. The stored counter is a string and
     * rises by one per counted pause, for example "4" becomes "5". The worker thread then calls
     * checkActivityLimitNum.
     */
    public static void onPause(Context context) {

        long activityEndTime = System.currentTimeMillis();
        String name = context.getClass().getName();

        if (name.equals(activityClassName)) {

            SharedPreferenceUtil serviceSp = new SharedPreferenceUtil(context,
                    "analytics_serviceInfo");

            String sessionId = serviceSp.getString("sessionId", "");

            int activityLimitNum = Integer.parseInt(serviceSp.getString(
                    "activityLimitNum", "0"));
            activityLimitNum = activityLimitNum + 1;
            serviceSp.putString("activityLimitNum",
                    Integer.toString(activityLimitNum));

            // 统计Activity的启动时间、
            BehaviorStatasActivityThread thread = new BehaviorStatasActivityThread(context,
                    activityStartTime, activityEndTime, activityClassName,
                    PageEnum.ACTIVITY, sessionId);
            thread.start();

        }
    }

    /**
     * Shares the fragment start time and name with the fragment resume methods. A fragment resume
     * between onPageStart and onPageEnd replaces the name, so onPageEnd then records nothing.
     */
    public static void onPageStart(Context context, String pageName) {
        fragmentStartTime = System.currentTimeMillis();
        fragmentClassName = pageName;
    }

    public static void onPageEnd(Context context, String pageName) {

        long endtime = System.currentTimeMillis();

        // The page is recorded only if its name equals the name from the latest page start or
        // fragment resume.
        if (pageName.equals(fragmentClassName)) {

            SharedPreferenceUtil sp = new SharedPreferenceUtil(context,
                    "analytics_serviceInfo");
            String sessionId = sp.getString("sessionId", "");

            // 统计自定义页面的启动时间

            BehaviorStatasActivityThread thread = new BehaviorStatasActivityThread(context,
                    fragmentStartTime, endtime, fragmentClassName,
                    PageEnum.CUSTOM_VIEW, sessionId);
            thread.start();

        }

    }

    /**
     * Records one custom function call. The param map must be non-null, and its keys and values go
     * into two arrays filled in the same loop, so the same index holds a key and its value. Only
     * JSONException is caught.
     */
    public static void CustomizedFuction(Context context,
                                         HashMap<String, String> param, String funcName) {

        SharedPreferenceUtil tempShar = null;
        JSONObject function = null;

        try {

            tempShar = new SharedPreferenceUtil(context,
                    "analytics_otherInfo");

            SharedPreferenceUtil servcieSp = new SharedPreferenceUtil(context, "analytics_serviceInfo");

            String key;
            String value;

            function = new JSONObject();
            JSONObject params = new JSONObject();
            JSONArray keyArray = new JSONArray();
            JSONArray valueArray = new JSONArray();

            Iterator ite = param.entrySet().iterator();
            while (ite.hasNext()) {

                Map.Entry entry = (Map.Entry) ite.next();
                key = (String) entry.getKey();
                keyArray.put(key);

                value = (String) entry.getValue();

                BaseLog.i(TAG, "参数为" + key + "=" + value);

                valueArray.put(value);

            }

            params.put("key", keyArray);
            params.put("value", valueArray);


            String time = Utils.getTime(System.currentTimeMillis());
            params.put("time", time);


            // The pretime is the time of the previous call with the same funcName. On the first
            // call it is this call's own time.
            String pretime = servcieSp.getString(funcName + "CustomizedFuctionPretime", time);
            params.put("pretime", pretime);

            BaseLog.i("BehaviorManager-CustomizedFuction", "pretime: " + pretime);


            // The timestamp is saved before the record is appended, so a JSON failure below still
            // advances the funcName's previous time.
            servcieSp.putString(funcName + "CustomizedFuctionPretime", time);

            function.put("funcName", funcName);
            function.put("param", params);
            JSONArray customizedFuction;

            String customizedFuctionStr = tempShar.getString(
                    "customizedFuction", "");

            // An empty stored string means no calls have been recorded yet, so a new array is
            // started.
            if ("".equals(customizedFuctionStr)) {
                customizedFuction = new JSONArray();
            } else {
                customizedFuction = new JSONArray(customizedFuctionStr);
            }

            customizedFuction.put(function);

            tempShar.putString("customizedFuction",
                    customizedFuction.toString());

            BaseLog.i(TAG, "函数调用关系" + customizedFuction.toString());

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    /**
     * Each call appends one single-key object that maps the given time to the exception text. It
     * reads, extends and rewrites the whole stored array.
     */
    public static void saveException(Context context, String time,
                                     String exceptionSb) {

        JSONObject exceptionObj = new JSONObject();
        SharedPreferenceUtil tempShar = new SharedPreferenceUtil(context,
                "analytics_otherInfo");

        String exceptionsStr = tempShar.getString("exceptions", "");
        try {

            JSONArray exceptionsJsonArray;
            if ("".equals(exceptionsStr)) {
                exceptionsJsonArray = new JSONArray();
            } else {
                exceptionsJsonArray = new JSONArray(exceptionsStr);
            }

            exceptionObj.put(time, exceptionSb.toString());
            exceptionsJsonArray.put(exceptionObj);

            tempShar.putString("exceptions", exceptionsJsonArray.toString());

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    /**
     * A send starts only when the stored counter is strictly greater than
     * Config.LIMITNUM_FOR_ACTIVITY. For example, with a limit of 10, the 11th counted pause
     * triggers it. The counter is not reset here.
     */
    public static void checkActivityLimitNum(Context context) {

        SharedPreferenceUtil serviceSp = new SharedPreferenceUtil(context, "analytics_serviceInfo");
        int activityLimitNum = Integer.parseInt(serviceSp.getString("activityLimitNum", "0"));

        if (activityLimitNum > Config.LIMITNUM_FOR_ACTIVITY) {

            SendDataThread thread = new SendDataThread(context, COMMON);
            thread.start();

        }
    }

}
