/*
 * Provides two JSON helpers: one sorts a JSON array of objects by a timestamp field, the other
 * flattens a JSON object into a string map. Both catch their own exceptions and return null on
 * failure.
 */
package com.valmelio.analytics.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	
	/**
	 * 对json数组按时间重新排序
	 */
	public static JSONArray reOrderJsonArray(String jsonKey, String jsonArr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			JSONArray result = new JSONArray(jsonArr);
			// 按时间升序交换排序
			for (int i = 0; i < (result.length() - 1); i++) {
				for (int j = (i + 1); j < result.length(); j++) {
					Date dt1 = sdf.parse(result.getJSONObject(i).get(jsonKey).toString());
					Date dt2 = sdf.parse(result.getJSONObject(j).get(jsonKey).toString());
					int m = dt1.compareTo(dt2);
					if (m > 0) {
						JSONObject jObject = result.getJSONObject(j);
						result.put(j, result.getJSONObject(i));
						result.put(i, jObject);
					}
				}
			}
			return result;

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 把json转成map
	 */
	public static HashMap<String, String> getMapForJson(String str) {
		try {
			JSONObject jsonObject = new JSONObject(str);
			Iterator<String> keyIter = jsonObject.keys();
			String key;
			Object value;
			HashMap<String, String> valueMap = new HashMap<String, String>();
			while (keyIter.hasNext()) {
				key = keyIter.next();
				value = jsonObject.get(key);
				// Values are turned into text by concatenation, so nested objects or arrays become
				// their JSON text.
				valueMap.put(key, "" + value);
			}
			return valueMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
