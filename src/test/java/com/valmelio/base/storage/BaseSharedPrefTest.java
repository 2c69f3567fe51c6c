/*
 * Checks BaseSharedPref over the preferences file test_pref, in both modes set through
 * SDK.Builder. With the secret on, values read back unchanged while the raw file holds neither the
 * plain key nor the plain value. With it off, the raw file holds the values as given. Each test
 * builds the SDK before creating the preference, and the After method turns the secret off so the
 * mode does not carry into later tests.
 */
package com.valmelio.base.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmelio.base.common.SDK;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseSharedPrefTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private BaseSharedPref pref() {
		return new BaseSharedPref(context, "test_pref") {
		};
	}

	/**
	 * Reads the same file directly through Android, not through BaseSharedPref, to see what is
	 * actually stored.
	 */
	private Map<String, ?> raw() {
		return context.getSharedPreferences("test_pref", Context.MODE_PRIVATE).getAll();
	}

	@After
	public void secretOff() {
		SDK.getInstance().use_SharedPref_Secret(false, "off-key-0");
	}

	@Test
	public void withSecretValuesAreStoredEncodedAndReadBack() {
		new SDK.Builder(context).use_SharedPref_Secret(true, "secret-key-1").build();
		BaseSharedPref pref = pref();

		pref.putString("name", "张三 value");
		pref.putInt("count", 5);
		pref.putBoolean("flag", true);

		assertEquals("张三 value", pref.getString("name"));
		assertEquals(5, pref.getInt("count"));
		assertTrue(pref.getBoolean("flag"));
		// a value stored as another type falls back to the default
		assertEquals(7, pref.getInt("flag", 7));
		assertEquals("", pref.getString("missing"));

		Map<String, ?> raw = raw();
		// The file has one stored entry per put, and "name" is not among the stored keys.
		assertEquals(3, raw.size());
		assertFalse(raw.containsKey("name"));
		assertFalse(raw.containsValue("张三 value"));
		assertFalse(raw.containsValue("int#5"));

		assertTrue(pref.containsKey("name"));
		pref.removeValue("name");
		assertFalse(pref.containsKey("name"));
		// Removing through the wrapper also deletes the encoded entry from the file, leaving two
		// entries.
		assertEquals(2, raw().size());
	}

	@Test
	public void withoutSecretValuesAreStoredPlain() {
		new SDK.Builder(context).use_SharedPref_Secret(false, "secret-key-1").build();
		BaseSharedPref pref = pref();

		pref.putString("name", "value");
		pref.putInt("count", 5);

		assertEquals("value", pref.getString("name"));
		assertEquals(5, pref.getInt("count"));
		assertEquals("value", raw().get("name"));
		// Without the secret, the int is stored as a real int, which getAll returns as an Integer.
		assertEquals(5, raw().get("count"));
	}
}
