/*
 * Reads two keys from the application's config through BaseAppConfig.getInstance. For a key the
 * config lacks, it expects the empty string, not null. The expected values must match the app's
 * own config file.
 */
package com.valmelio.base.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BaseAppConfig reads the app's res/raw/app_config. */
@RunWith(RobolectricTestRunner.class)
public class BaseAppConfigTest {

	@Test
	public void readsTheAppsRawConfig() {
		BaseAppConfig config = BaseAppConfig.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("highqualitycloudmall", config.getValue("app_id"));
		assertEquals("official", config.getValue("channel"));
		assertEquals("", config.getValue("missing"));
	}
}
