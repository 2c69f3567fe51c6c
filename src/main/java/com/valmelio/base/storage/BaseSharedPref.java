/*
 * Wraps one private SharedPreferences file with typed getters and setters that can store
 * everything as DES-encoded strings. When the SDK shared-secret switch is on, putString encodes
 * both key and value with the SDK key. In that mode the boolean, float, int and long setters store
 * a tagged string such as "int#5" through putString. Their getters read it back with getString and
 * parse it only when the tag matches. When the switch is off, the native typed methods are used
 * with the plain key. Because the two modes use different keys and value formats, the switch must
 * stay fixed for a given file.
 */
package com.valmelio.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmelio.base.common.SDK;
import com.valmelio.base.tools.BaseDES;
import com.valmelio.base.tools.BaseStringUtils;

import java.util.Map;

public abstract class BaseSharedPref {

	private SharedPreferences sp;
	
	public BaseSharedPref(Context con, String name) {
		sp = con.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	public Map getAll() {

		return sp.getAll();
	}
	
	public boolean containsKey(String tag){
		// Uses the stored form of the key, so the check works in either mode.
		return sp.contains(storedKey(tag));
	}
	
	/**
	 * Counts raw entries, including any written under the other mode.
	 */
	public int getCount(){
		
		int count = 0;
		
		Map map = sp.getAll();
		
		if (map != null) {
			count = map.size();
		}
		
		return count;
	}

	public boolean getBoolean(String tag) {
		return getBoolean(tag, false);
	}

	public boolean getBoolean(String tag, boolean defValue) {

		boolean ret = defValue;
		try {
			if (SDK.getInstance().isUseSharedSecret()) {
				String secret = getString(tag);
				// A missing key gives "", which fails the tag check and keeps defValue. A value
				// like "boolean" with no "#" throws on index 1; the catch keeps defValue.
				if ("boolean".equals(secret.split("#")[0])) {
					ret = Boolean.valueOf(secret.split("#")[1]);
				}
			} else {
				ret = sp.getBoolean(tag, defValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void putBoolean(String tag, boolean value) {
		try {
			if (SDK.getInstance().isUseSharedSecret()) {
				putString(tag, "boolean#" + String.valueOf(value));
			} else {
				sp.edit().putBoolean(tag, value).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getString(String tag) {
		return getString(tag, "");
	}

	public String getString(String tag, String defValue) {

		String ret = defValue;
		try {
			if (SDK.getInstance().isUseSharedSecret()) {
				// The lookup key is the DES-encoded tag, matching what putString wrote.
				String eKey = BaseDES.encoderByDES(tag, SDK.getInstance().getSharedSecretKey());
				String value = sp.getString(eKey, defValue);
				// A blank stored value returns defValue without decoding; anything else is
				// DES-decoded with the same key.
				ret = BaseStringUtils.isBlank(value) ? defValue : BaseDES.decoderByDES(value, SDK.getInstance().getSharedSecretKey());
			} else {
				ret = sp.getString(tag, defValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void putString(String tag, String value) {
		try {
			if (SDK.getInstance().isUseSharedSecret()) {
				tag = BaseDES.encoderByDES(tag, SDK.getInstance().getSharedSecretKey());
				value = BaseDES.encoderByDES(value, SDK.getInstance().getSharedSecretKey());
			}
			// commit writes synchronously, so the value is on disk when this returns.
			sp.edit().putString(tag, value).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public float getFloat(String tag) {
		return getFloat(tag, 0f);
	}

	public float getFloat(String tag, float defValue) {
		float ret = defValue;
		try {
			if (SDK.getInstance().isUseSharedSecret()) {
				String secret = getString(tag);
				if ("float".equals(secret.split("#")[0])) {
					// A malformed number such as "float#abc" is swallowed here and defValue kept.
					try {ret = Float.valueOf(secret.split("#")[1]);} catch (Exception e) {}
				}
			} else {
				ret = sp.getFloat(tag, defValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void putFloat(String tag, float value) {
		try {
			if (SDK.getInstance().isUseSharedSecret()) {
				putString(tag, "float#" + String.valueOf(value));
			} else {
				sp.edit().putFloat(tag, value).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getInt(String tag) {
		return getInt(tag, 0);
	}

	public int getInt(String tag, int defValue) {
		int ret = defValue;
		try {
			if (SDK.getInstance().isUseSharedSecret()) {
				String secret = getString(tag);
				if ("int".equals(secret.split("#")[0])) {
					try {ret = Integer.valueOf(secret.split("#")[1]);} catch (Exception e) {}
				}
			} else {
				ret = sp.getInt(tag, defValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike getBoolean and getFloat, an outer failure here returns 0 rather than
			// defValue.
			ret = 0;
		}
		return ret;
	}

	public void putInt(String tag, int value) {
		try {
			if (SDK.getInstance().isUseSharedSecret()) {
				putString(tag, "int#" + String.valueOf(value));
			} else {
				sp.edit().putInt(tag, value).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Long getLong(String tag) {
		return getLong(tag, 0L);
	}

	/**
	 * In plain mode a null defValue is unboxed by sp.getLong and throws; the catch then returns
	 * 0L.
	 */
	public Long getLong(String tag, Long defValue) {
		Long ret = defValue;
		try {
			if (SDK.getInstance().isUseSharedSecret()) {
				String secret = getString(tag);
				if ("long".equals(secret.split("#")[0])) {
					try {ret = Long.valueOf(secret.split("#")[1]);} catch (Exception e) {}
				}
			} else {
				ret = sp.getLong(tag, defValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = 0L;
		}
		return ret;
	}

	public void putLong(String tag, long value) {
		try {
			if (SDK.getInstance().isUseSharedSecret()) {
				putString(tag, "long#" + String.valueOf(value));
			} else {
				sp.edit().putLong(tag, value).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearAll() {

		// Removes every entry in the file, whichever mode wrote it.
		try {sp.edit().clear().commit();} catch (Exception e) {e.printStackTrace();}
	}

	public void removeValue(String tag) {

		sp.edit().remove(storedKey(tag)).commit();
	}

	/** The key as putString stores it: DES-encoded while the secret is on. */
	private String storedKey(String tag) {
		try {
			return SDK.getInstance().isUseSharedSecret() ? BaseDES.encoderByDES(tag, SDK.getInstance().getSharedSecretKey()) : tag;
		} catch (Exception e) {
			// If encoding fails, the plain tag is used instead.
			return tag;
		}
	}
}
