/*
 * Builds the SDK against the rule's server and checks each builder option: the service URL, the
 * analytics URL given to SpecialManager, CrashHandler as the default handler, debug logging, the
 * two scheduled alarms and the preference secret. The second test checks the secret's length rule.
 * The default handler and the secret setting both outlive a test, so restore puts back the handler
 * found at the start and turns the secret off.
 */
package com.valmelio.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.valmelio.analytics.common.AnalyticsManager;
import com.valmelio.analytics.special.SpecialManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** The builder sets the library up against the service it is given; the pref secret needs 8 characters. */
@RunWith(RobolectricTestRunner.class)
public class SDKTest {

	@Rule
	public MallServerRule server = new MallServerRule();

	private final Application app = RuntimeEnvironment.getApplication();
	private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(before);
		// Turns the secret off again so it does not carry over to later tests in the same process.
		SDK.getInstance().use_SharedPref_Secret(false, "off-key-0");
	}

	@Test
	public void builderSetsUpTheLibraryAtTheGivenService() {
		String base = server.get().getBaseUrl();
		SDK sdk = new SDK.Builder(app).option_service(base).show_DebugLog(true).register_CrashHandler(true, false, null)
				.register_Analytics().use_SharedPref_Secret(true, "secret-key-1").build();

		assertEquals(base, sdk.getServiceUrl());
		// The analytics server URL is the service URL with AnalyticsManager.ANALYTICS_URL
		// appended.
		assertEquals(base + AnalyticsManager.ANALYTICS_URL, SpecialManager.getInstance(app).getServerUrl());
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertTrue(sdk.isUseAnalytics());
		assertTrue(sdk.isUseSharedSecret());
		// show_DebugLog(true) makes the library log under the CommonManager tag.
		assertFalse(ShadowLog.getLogsForTag("CommonManager").isEmpty());
		Set<String> alarms = new HashSet<String>();
		// Collects the intent action of each scheduled alarm; exactly the session-timeout and
		// forced-send actions must be present.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			alarms.add(shadowOf(alarm.operation).getSavedIntent().getAction());
		}
		assertEquals(new HashSet<String>(Arrays.asList(AnalyticsManager.SESSION_TIMEOUT, AnalyticsManager.FORCE_SEND_DATA)),
				alarms);
	}

	@Test
	public void theSecretNeedsEightCharacters() {
		// " 1234567 " is refused even though it is nine characters long with its spaces, while
		// "12345678" below is accepted.
		SDK sdk = new SDK.Builder(app).use_SharedPref_Secret(true, " 1234567 ").build();
		assertFalse(sdk.isUseSharedSecret());

		// The result is not kept, yet the check reads the earlier sdk, so the builder configures
		// one shared instance.
		new SDK.Builder(app).use_SharedPref_Secret(true, "12345678").build();
		assertTrue(sdk.isUseSharedSecret());
		assertEquals("12345678", sdk.getSharedSecretKey());
	}
}
