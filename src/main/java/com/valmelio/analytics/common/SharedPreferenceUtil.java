package com.valmelio.analytics.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics' preference files. Keys are kept plain and values DES-encoded; getString gives
 * them back decoded, getAll as stored (BehaviorCollectManager.getSession decodes them itself,
 * with the same key as here).
 */
public class SharedPreferenceUtil {

	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

	private SharedPreferences sp;

	public SharedPreferenceUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, DES.encoderByDES(value, DES_KEY)).commit();
	}

	public String getString(String key, String defValue) {
		String value = sp.getString(key, null);
		return value == null ? defValue : DES.decoderByDES(value, DES_KEY);
	}

	public Map<String, String> getAll() {
		Map<String, String> all = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
			all.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return all;
	}

	public void clear() {
		sp.edit().clear().commit();
	}
}
