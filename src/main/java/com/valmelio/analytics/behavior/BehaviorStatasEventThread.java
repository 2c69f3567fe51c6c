/*
 * Appends one event record to the current session's stored list on a worker thread. The
 * constructor captures the call's arguments, and run picks plain or key-value recording by the
 * EventEnum kind while holding a lock shared by all instances. Both paths stamp the record with
 * the current time and with the time of the previous record of the same kind, kept in
 * "analytics_serviceInfo" under the kind's name. The record is appended as JSON to "EVENT_" or
 * "EVENTKV_" plus the session id in "analytics_behavior_info".
 */
package com.valmelio.analytics.behavior;

import android.content.Context;

import com.valmelio.analytics.common.SharedPreferenceUtil;
import com.valmelio.analytics.common.Utils;
import com.valmelio.base.log.BaseLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BehaviorStatasEventThread extends Thread {
    private static final String TAG = BehaviorStatasEventThread.class.getSimpleName();
    private Context mContext;
    private String mEventId;
    private String mLabel;
    private long mDuration;
    private EventEnum mPretimeFlag;
    private HashMap<String, String> mParams = null;
    private String mFlag;

    public BehaviorStatasEventThread(Context context, String eventId, String
            label, long duration, String flag, EventEnum eventFlag, Object params) {

        this.mContext = context;
        this.mEventId = eventId;
        this.mLabel = label;
        this.mDuration = duration;
        this.mFlag = flag;
        this.mPretimeFlag = eventFlag;
        // The cast is checked in the constructor: a params object that is not a HashMap throws
        // ClassCastException there, while null is accepted.
        this.mParams = (HashMap<String, String>) params;

    }

    @Override
    public void run() {

        // Event threads read and write the same stored lists, so one records at a time.
        synchronized (BehaviorStatasEventThread.class) {
            switch (mPretimeFlag) {
                case EVENT:
                    // String.valueOf gives "EVENT" or "KV_EVENT". That name is the preference key
                    // for the previous record's time, so each kind keeps its own chain of times.
                    event(mContext, mEventId, mLabel, mDuration, mFlag,
                            String.valueOf(mPretimeFlag));
                    break;
                case KV_EVENT:
                    eventkv(mContext, mEventId, mLabel, mDuration, mFlag, mParams,
                            String.valueOf(mPretimeFlag));
                    break;
                default:
                    break;
            }
        }

        super.run();
    }

    public void event(Context context, String eventId,
                      String label, long duration, String flag,
                      String pretimeFlag) {

        SharedPreferenceUtil behaviorSp = new SharedPreferenceUtil(context,
                "analytics_behavior_info");
        SharedPreferenceUtil servcieSp = new SharedPreferenceUtil(context, "analytics_serviceInfo");

        String time = Utils.getTime(System.currentTimeMillis());
        // The first record of a kind gets a pretime equal to its own time.
        String pretime = servcieSp.getString(pretimeFlag, time);

        // The new time is stored before the record is built, so a JSON failure below still
        // advances the chain.
        servcieSp.putString(pretimeFlag, time);

        // With no stored session the id is "", and records go under the bare key "EVENT_".
        String sessionId = servcieSp.getString("sessionId", "");

        JSONObject event;
        try {
            event = new JSONObject();

            event.put("sessionId", sessionId);
            event.put("time", time);
            event.put("pretime", pretime);
            event.put("eventId", eventId);


            if (label != null) {
                event.put("label", label);
            }

            // Both branches write a duration, so every record carries one, with 0 meaning untimed.
            if (duration != 0) {
                event.put("duration", duration);
            } else {
                event.put("duration", 0);
            }

            if (flag != null) {
                event.put("flag", flag);
            }

            String eventInfo = behaviorSp.getString("EVENT_"
                    + sessionId, "");

            JSONArray eventArray;

            // An empty stored string starts a new array. Otherwise the whole stored array is
            // parsed, extended and written back.
            if ("".equals(eventInfo)) {
                eventArray = new JSONArray();
            } else {
                eventArray = new JSONArray(eventInfo);
            }

            eventArray.put(event);

            behaviorSp.putString("EVENT_" + sessionId,
                    eventArray.toString());

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    /**
     * Works like event, but also copies params into two arrays filled in the same loop, so each
     * index pairs a key with its value. For example, {"a":"1"} gives key ["a"] and value ["1"].
     * The params map must be non-null, and HashMap iteration order decides the array order.
     */
    public void eventkv(Context context, String eventId,
                        String label, long duration, String flag,
                        HashMap<String, String> params, String pretimeFlag) {

        SharedPreferenceUtil behaviorSp = new SharedPreferenceUtil(context,
                "analytics_behavior_info");

        SharedPreferenceUtil servcieSp = new SharedPreferenceUtil(context, "analytics_serviceInfo");

        String time = Utils.getTime(System.currentTimeMillis());
        String pretime = servcieSp.getString(pretimeFlag, time);
        servcieSp.putString(pretimeFlag, time);

        // An empty session id stores the record under "EVENTKV_".
        String sessionId = servcieSp.getString("sessionId", "");


        try {
            JSONObject eventKV = new JSONObject();

            eventKV.put("sessionId", sessionId);
            eventKV.put("time", time);
            eventKV.put("pretime", pretime);
            eventKV.put("eventId", eventId);


            if (label != null) {
                eventKV.put("label", label);
            }

            if (duration != 0) {
                eventKV.put("duration", duration);
            } else {
                eventKV.put("duration", 0);
            }

            if (flag != null) {
                eventKV.put("flag", flag);
            }

            JSONArray keyArray = new JSONArray();
            JSONArray valueArray = new JSONArray();

            Set<Map.Entry<String, String>> ms = params.entrySet();

            Map.Entry<String, String> entry;

            String key;
            String value;
            Iterator<Map.Entry<String, String>> ite = ms.iterator();

            while (ite.hasNext()) {

                entry = ite.next();
                key = entry.getKey();
                keyArray.put(key);

                value = entry.getValue();
                valueArray.put(value);

            }

            eventKV.put("key", keyArray);
            eventKV.put("value", valueArray);

            String eventInfo = behaviorSp.getString("EVENTKV_"
                    + sessionId, "");

            JSONArray eventArray;

            if ("".equals(eventInfo)) {
                eventArray = new JSONArray();
            } else {
                eventArray = new JSONArray(eventInfo);
            }

            BaseLog.i(TAG, eventKV.toString());

            eventArray.put(eventKV);

            behaviorSp.putString("EVENTKV_" + sessionId, eventArray.toString());

            BaseLog.i(TAG, eventArray.toString());

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

}
