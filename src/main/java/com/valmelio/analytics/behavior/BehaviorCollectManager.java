/*
 * Reads analytics data from two stored preference files and turns it into JSON for reporting.
 * getSession walks every entry of "analytics_behavior_info", decodes it with DES, parses it as a
 * JSON array and sorts it by key prefix into kv-event, event and activity lists. For each activity
 * entry it also builds a session record from the start time and duration kept in
 * "analytics_otherInfo". getJSONArrayFromTempSp reads one array-valued entry from that second
 * file, and createSessionId builds the ids that tie the two files together.
 */
package com.valmelio.analytics.behavior;

import android.content.Context;

import com.valmelio.analytics.common.DES;
import com.valmelio.analytics.common.JsonUtil;
import com.valmelio.analytics.common.SharedPreferenceUtil;
import com.valmelio.base.log.BaseLog;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BehaviorCollectManager {
    private static final String TAG = BehaviorCollectManager.class
            .getSimpleName();

    /**
     * Builds an id by appending the current time in milliseconds to the app key, so "abc" at 1000
     * ms gives "abc1000". Two calls in the same millisecond with the same key return the same id.
     */
    public static String createSessionId(String appkey) {
        long currentTime = System.currentTimeMillis();
        String sessionId = appkey + String.valueOf(currentTime);
        return sessionId;
    }

    /**
     * 汇总已保存的kv事件、事件、页面访问及会话信息
     * 
     * @param context
     * @return 包含eventKV、event、launch、terminate的JSONObject
     */
    public static JSONObject getSession(Context context) {
        SharedPreferenceUtil behaviorSp = new SharedPreferenceUtil(context,
                "analytics_behavior_info");
        SharedPreferenceUtil tempSp = new SharedPreferenceUtil(context,
                "analytics_otherInfo");

        JSONArray sessionArray = new JSONArray();
        JSONArray eventArray = new JSONArray();
        JSONArray eventKVArray = new JSONArray();
        JSONArray activitiesArray = new JSONArray();
        Map<String, String> behaciorInfo = behaviorSp.getAll();
        Iterator<String> keyit = behaciorInfo.keySet().iterator();
        String key = null;
        while (keyit.hasNext()) {
            key = keyit.next();

            // Each key is matched by substring anywhere in the key, so it lands in the first
            // branch it matches. Keys that contain none of the three markers are ignored.
            if (key.contains("EVENTKV_")) {
                // kv事件
                String eventKV = DES.decoderByDES(behaciorInfo.get(key),
                        "DES_KEY_PLACEHOLDER");
                // If a stored value does not parse, only that entry is dropped and the loop goes
                // on with the rest.
                try {
                    JSONArray ekvArray = new JSONArray(eventKV);
                    JSONObject obj = new JSONObject();
                    obj.put("kvevents", ekvArray);
                    eventKVArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (key.contains("EVENT_")) {
                // 事件
                String event = DES.decoderByDES(behaciorInfo.get(key),
                        "DES_KEY_PLACEHOLDER");
                try {
                    JSONArray eArray = new JSONArray(event);
                    JSONObject obj = new JSONObject();
                    obj.put("events", eArray);
                    eventArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (key.contains("ACTIVITYS_")) {
                String activitys = DES.decoderByDES(behaciorInfo.get(key),
                        "DES_KEY_PLACEHOLDER");
                BaseLog.i(TAG, "ACTIVITYS相关数据" + activitys);
                try {
                    JSONArray activities = new JSONArray(activitys);
                    // The session id is everything after the ten-character prefix, so
                    // "ACTIVITYS_k123" gives "k123". That id is then the prefix used to look up
                    // the timing keys in the other file.
                    String sessionID = key
                            .substring("ACTIVITYS_".length());
                    if(!"".equals(sessionID) && null!=sessionID){
                        JSONObject jsnObjActivities = new JSONObject();
                        jsnObjActivities.put("activities", activities);
                        activitiesArray.put(jsnObjActivities);
                        // A session with no stored timing still gets a record, with "0" as both
                        // start time and duration. The values are put in as strings.
                        String sessionStartTime = tempSp.getString(sessionID
                                + "_sessionStartTime",
                                Integer.toString(0));
                        String sessionDurition = tempSp.getString(sessionID
                                + "_sessionDurition",
                                Integer.toString(0));
                        JSONObject sesionObj = new JSONObject();
                        sesionObj.put("sessionId", sessionID);
                        sesionObj.put("startTime", sessionStartTime);
                        sesionObj.put("duration", sessionDurition);
                        sessionArray.put(sesionObj);
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        JSONObject sessionInfo = new JSONObject();
        try {
            sessionInfo.put("eventKV", eventKVArray);
            sessionInfo.put("event", eventArray);
            // Only the launch list is reordered by startTime. The terminate list keeps
            // map-iteration order, so the same index in the two lists need not refer to the same
            // session.
            if (sessionArray.length() > 0) {
                sessionArray = JsonUtil.reOrderJsonArray("startTime", sessionArray.toString());
            }
            sessionInfo.put("launch", sessionArray);//已按startTime排序
            sessionInfo.put("terminate", activitiesArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sessionInfo;
    }

    /**
     * 
     * @param context
     * @param key
     *            analytics_otherInfo中以数组形式存储的值的KEY,取值后转换为jsonarray类型返回
     * @return 值为空时返回空数组,解析失败时返回null
     */
    public static JSONArray getJSONArrayFromTempSp(Context context, String key) {
        SharedPreferenceUtil tempSp = new SharedPreferenceUtil(context,
                "analytics_otherInfo");
        // An absent key and a stored empty string both give an empty array. A value that does not
        // parse gives null, so callers must check for null.
        String values = tempSp.getString(key, "");

        JSONArray array = null;
        if ("".equals(values)) {
            array = new JSONArray();
        } else {
            try {
                array = new JSONArray(values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return array;

    }

}
