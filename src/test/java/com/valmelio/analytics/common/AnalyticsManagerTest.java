/*
 * Drives the analytics side of the library under Robolectric. Each test builds the SDK against the
 * rule's server and records pages and events, through AnalyticsManager, a web view's prompts or
 * preferences written directly. It then reads the pending data back as JSON through
 * BehaviorCollectManager.getSession, or fires a scheduled alarm and inspects what the server
 * received. The helpers share the application and the server rule. record waits for each call's
 * background write before the next call starts. fireAlarm picks an alarm by its repeat interval,
 * so build must run first to schedule it.
 */
package com.valmelio.analytics.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmelio.analytics.behavior.BehaviorCollectManager;
import com.valmelio.analytics.behavior.BehaviorManager;
import com.valmelio.analytics.behavior.MobclickAgentJSInterface;
import com.valmelio.analytics.special.SpecialManager;
import com.valmelio.base.common.BaseActivity;
import com.valmelio.base.common.SDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Pages, events and a web page's calls are recorded and sent by the alarms to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

	/**
	 * JUnit creates this rule field anew for each test instance; getAnalyticsPosts returns every
	 * analytics body the server received, as Gson objects.
	 */
	@Rule
	public MallServerRule server = new MallServerRule();

	/**
	 * Robolectric's application, used by every helper for the SDK, the preferences and the alarm
	 * shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * An empty BaseActivity, so lifecycle calls run through the base class; its class name is what
	 * the sent visit lists as the activity.
	 */
	public static class PageActivity extends BaseActivity {
	}

	/** A page object, reached by BehaviorManager.onPause(Object) through its getActivity. */
	public class PageObject {
		/**
		 * Returns the application, not an activity; the daily-send test expects this class's name
		 * under fragment.
		 */
		public Context getActivity() {
			return app;
		}
	}

	/**
	 * Registers analytics with debug logging at the server's base URL. This schedules the alarms
	 * fireAlarm looks for and stores the sessionId that the first test reads from
	 * Config.SERVICE_SP.
	 */
	private void build() {
		new SDK.Builder(app).option_service(server.get().getBaseUrl()).show_DebugLog(true).register_Analytics().build();
	}

	/** Fires the scheduled alarm with this repeat interval. */
	private void fireAlarm(long interval) {
		// Robolectric keeps scheduled alarms without firing them, so the test fires one by hand.
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Alarms are told apart only by repeat interval: INTERVAL_DAY for the daily send, 30
			// 000 ms for the session timeout.
			if (alarm.interval == interval) {
				alarms.fireAlarm(alarm);
				Screens.settle(100);
				return;
			}
		}
		throw new AssertionError("no alarm every " + interval + " ms");
	}

	/**
	 * Flattens the stored two-level shape (an array of groups under outer, each holding an inner
	 * array) into one list. A missing outer key gives an empty list; groups of 2 and 3 events give
	 * 5.
	 */
	private static List<JsonObject> flat(JsonObject data, String outer, String inner) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (data.has(outer)) {
			for (JsonElement group : data.getAsJsonArray(outer)) {
				for (JsonElement e : group.getAsJsonObject().getAsJsonArray(inner)) {
					out.add(e.getAsJsonObject());
				}
			}
		}
		return out;
	}

	private JsonObject stored() {
		// Parses the session JSON again with Gson on each call, so polling with await sees the
		// current state every time.
		return JsonParser.parseString(BehaviorCollectManager.getSession(app).toString()).getAsJsonObject();
	}

	/** Each call stores on its own thread: wait for it before the next. */
	private void record(int events, Runnable call) {
		call.run();
		// Waits until plain and key-value events together reach the running total; the third call
		// in the first test waits for 2 plain events plus 1 key-value event.
		assertTrue(Screens.await(() -> flat(stored(), "event", "events").size()
				+ flat(stored(), "eventKV", "kvevents").size() == events));
	}

	private static HashMap<String, String> map(String key, String value) {
		// Copies into a HashMap because the analytics calls take a HashMap, and singletonMap does
		// not return one.
		return new HashMap<String, String>(Collections.singletonMap(key, value));
	}

	private static JsonObject byId(List<JsonObject> events, String id) {
		for (JsonObject e : events) {
			// The first match wins, so the event ids within one test are kept distinct.
			if (e.get("eventId").getAsString().equals(id)) {
				return e;
			}
		}
		throw new AssertionError("no event " + id + " in " + events);
	}

	@Test
	public void recordedPagesAndEventsArriveWithTheDailySend() throws InterruptedException {
		build();
		// Read right after build, so the posted launch record can be matched to the session that
		// build started.
		String sessionId = new SharedPreferenceUtil(app, Config.SERVICE_SP).getString("sessionId", "");
		ActivityController<PageActivity> page = Robolectric.buildActivity(PageActivity.class).setup();
		// Starts tracking the page object; the matching onPause later queues it under
		// fragment_info.
		AnalyticsManager.onResume(new PageObject());

		record(1, () -> AnalyticsManager.onEvent(app, "buy"));
		record(2, () -> AnalyticsManager.onEvent(app, "share", "weixin"));
		record(3, () -> AnalyticsManager.onKVEvent(app, "pay", "order", map("sum", "12.50")));
		record(4, () -> AnalyticsManager.onEventDuration(app, "video", "intro", 1500));
		// The library times the begin/end pair, so the 300 ms sleep lets the check below require a
		// duration of at least 300.
		AnalyticsManager.onEventBegin(app, "read", "news");
		Thread.sleep(300);
		record(5, () -> AnalyticsManager.onEventEnd(app, "read", "news"));
		WebView web = new WebView(app);
		// Attaching the interface sets a WebChromeClient on the view. Prompts with the message
		// "event" or "ekv" and a JSON default value are recorded as page events.
		new MobclickAgentJSInterface(app, web);
		WebChromeClient js = shadowOf(web).getWebChromeClient();
		// tag becomes the eventId and label becomes its label, as checked for "tap" below.
		record(6, () -> js.onJsPrompt(web, "file:///a.html", "event", "{\"tag\":\"tap\",\"label\":\"banner\",\"duration\":\"3\"}",
				new JsPromptResult(r -> { })));
		// id becomes the eventId and the other fields become its keys, so "sku" appears under key.
		record(7, () -> js.onJsPrompt(web, "file:///a.html", "ekv", "{\"id\":\"cart\",\"sku\":\"A1\"}", new JsPromptResult(r -> { })));
		// This call lands in neither event list, so record cannot poll for it; it is checked later
		// under customizedFuction in the post.
		AnalyticsManager.customizedFuction(app, map("step", "2"), "checkout");
		Thread.sleep(1000);
		AnalyticsManager.onPause(new PageObject());
		// Waiting for fragment_info in Config.BEHAVIOR_INFO before page.pause lets the fragment be
		// listed under this activity's visit, as checked after the send.
		assertTrue(Screens.await(() -> !new SharedPreferenceUtil(app, Config.BEHAVIOR_INFO).getString("fragment_info", "").isEmpty()));
		page.pause();
		// Pausing the activity closes its visit into one terminate record.
		assertTrue(Screens.await(() -> stored().getAsJsonArray("terminate").size() == 1));

		// The daily alarm sends everything stored, and exactly one post is expected.
		fireAlarm(AlarmManager.INTERVAL_DAY);
		assertTrue(Screens.await(() -> server.get().getAnalyticsPosts().size() == 1));
		JsonObject post = server.get().getAnalyticsPosts().get(0);
		assertEquals("highqualitycloudmall", post.getAsJsonObject("hostAppInfo").get("appid").getAsString());
		assertEquals(sessionId, post.getAsJsonArray("launch").get(0).getAsJsonObject().get("sessionId").getAsString());
		assertEquals(app.getResources().getConfiguration().locale.getLanguage(),
				post.getAsJsonObject("deviceInfo").get("language").getAsString());
		// The first activity visit of the first terminate entry, which holds both the activity and
		// the fragment queued for it.
		JsonObject visit = post.getAsJsonArray("terminate").get(0).getAsJsonObject().getAsJsonArray("activities").get(0)
				.getAsJsonObject();
		assertEquals(PageActivity.class.getName(), visit.getAsJsonObject("activity").get("name").getAsString());
		assertEquals(PageObject.class.getName(),
				visit.getAsJsonArray("fragment").get(0).getAsJsonObject().get("name").getAsString());

		List<JsonObject> events = flat(post, "event", "events");
		// An event recorded without a label has no label key at all, rather than an empty one.
		assertFalse(byId(events, "buy").has("label"));
		assertEquals("weixin", byId(events, "share").get("label").getAsString());
		assertEquals("intro", byId(events, "video").get("label").getAsString());
		assertTrue(byId(events, "read").get("duration").getAsLong() >= 300);
		assertEquals("banner", byId(events, "tap").get("label").getAsString());
		List<JsonObject> kv = flat(post, "eventKV", "kvevents");
		// key holds the names of the map's keys, serialized as a JSON array.
		assertEquals("[\"sum\"]", byId(kv, "pay").get("key").toString());
		assertTrue(byId(kv, "cart").get("key").toString().contains("sku"));
		assertEquals("checkout", post.getAsJsonArray("customizedFuction").get(0).getAsJsonObject().get("funcName").getAsString());

		// After a successful send, Config.BEHAVIOR_INFO is emptied.
		assertTrue(Screens.await(() -> app.getSharedPreferences(Config.BEHAVIOR_INFO, 0).getAll().isEmpty()));
	}

	/** Fragments listed under the recorded activities plus those still queued. */
	private int fragments() {
		// Counting both places gives the same total whether or not queued fragments have moved
		// into a visit yet; 7 listed plus 3 queued make 10.
		int n = 0;
		for (JsonObject visit : flat(stored(), "terminate", "activities")) {
			n += visit.has("fragment") ? visit.getAsJsonArray("fragment").size() : 0;
		}
		String queue = new SharedPreferenceUtil(app, Config.BEHAVIOR_INFO).getString("fragment_info", "");
		return n + (queue.isEmpty() ? 0 : JsonParser.parseString(queue).getAsJsonArray().size());
	}

	@Test
	public void eventsAndPagesRecordedAtOnceAreEachKeptOnce() throws InterruptedException {
		build();
		ActivityController<PageActivity> page = Robolectric.buildActivity(PageActivity.class).setup();
		AnalyticsManager.onResume(new PageObject());
		Thread.sleep(1000);
		// Ten rounds run with no waits between calls, so the background writes overlap; each event
		// and each onPause must still be kept exactly once.
		for (int i = 0; i < 10; i++) {
			AnalyticsManager.onEvent(app, "buy" + i);
			AnalyticsManager.onKVEvent(app, "pay" + i, map("sum", "1"));
			AnalyticsManager.onPause(new PageObject());
		}
		page.pause();
		assertTrue(Screens.await(() -> flat(stored(), "event", "events").size() == 10
				&& flat(stored(), "eventKV", "kvevents").size() == 10 && stored().getAsJsonArray("terminate").size() == 1 && fragments() == 10));
		// Counting again after another 500 ms catches a late duplicate write that the first await
		// could have missed.
		Screens.settle(500);
		assertEquals(10, fragments());
	}

	@Test
	public void aWebPagesPromptWithADurationThatIsNoWholeNumberIsStillAnswered() {
		WebView web = new WebView(app);
		new MobclickAgentJSInterface(app, web);
		WebChromeClient js = shadowOf(web).getWebChromeClient();
		List<String> answered = new ArrayList<String>();
		// Neither "1.5" nor "two" is a whole number. Each result's listener runs when its prompt
		// is answered, so both prompts must be answered, in order.
		js.onJsPrompt(web, "file:///a.html", "event", "{\"tag\":\"tap\",\"duration\":\"1.5\"}", new JsPromptResult(r -> answered.add("event")));
		js.onJsPrompt(web, "file:///a.html", "ekv", "{\"id\":\"cart\",\"duration\":\"two\"}", new JsPromptResult(r -> answered.add("ekv")));
		assertEquals(Arrays.asList("event", "ekv"), answered);
	}

	@Test
	public void sessionsAreListedByStartTimeAcrossNoon() {
		// Start times live in Config.TEMP_INFO under <id>_sessionStartTime, and each session's
		// activities live in Config.BEHAVIOR_INFO under ACTIVITYS_<id>.
		SharedPreferenceUtil temp = new SharedPreferenceUtil(app, Config.TEMP_INFO);
		temp.putString("s1_sessionStartTime", "2024-05-01 01:00:00");
		temp.putString("s2_sessionStartTime", "2024-05-01 12:30:00");
		// s2 is written first, so insertion order cannot put s1 first. s1 starts before noon and
		// s2 after it, and launch must list s1 first.
		new SharedPreferenceUtil(app, Config.BEHAVIOR_INFO).putString("ACTIVITYS_s2", "[]");
		new SharedPreferenceUtil(app, Config.BEHAVIOR_INFO).putString("ACTIVITYS_s1", "[]");

		JsonArray launch = stored().getAsJsonArray("launch");
		assertEquals("s1", launch.get(0).getAsJsonObject().get("sessionId").getAsString());
		assertEquals("s2", launch.get(1).getAsJsonObject().get("sessionId").getAsString());
	}

	@Test
	public void sessionTimeoutSendsAtTheNextResumeAndStartsANewSession() {
		build();
		SharedPreferenceUtil service = new SharedPreferenceUtil(app, Config.SERVICE_SP);
		String first = service.getString("sessionId", "");
		// Firing the 30 s alarm marks the session as timed out but sends nothing by itself.
		fireAlarm(30 * 1000);
		assertTrue(BehaviorManager.isSessionTimeOut);
		assertTrue(server.get().getAnalyticsPosts().isEmpty());

		// The next activity start sends the pending data and starts a new session id. The new id
		// gets a stored start time and the old id's start time is removed.
		Robolectric.buildActivity(PageActivity.class).setup();
		assertTrue(Screens.await(() -> server.get().getAnalyticsPosts().size() == 1));
		assertTrue(Screens.await(() -> !service.getString("sessionId", "").equals(first)));
		String second = service.getString("sessionId", "");
		SharedPreferenceUtil other = new SharedPreferenceUtil(app, Config.TEMP_INFO);
		assertNotEquals("", other.getString(second + "_sessionStartTime", ""));
		assertEquals("", other.getString(first + "_sessionStartTime", ""));
		assertFalse(BehaviorManager.isSessionTimeOut);
	}

	@Test
	public void clearDataKeepsTheServiceInfoAndTheSendTime() {
		new SharedPreferenceUtil(app, Config.SERVICE_SP).putString("sessionId", "s1");
		new SharedPreferenceUtil(app, Config.TEMP_INFO).putString("s1_sessionStartTime", "2024-05-01 10:00:00");
		new SharedPreferenceUtil(app, Config.TEMP_INFO).putString("exceptions", "[{}]");
		new SharedPreferenceUtil(app, Config.BEHAVIOR_INFO).putString("EVENT_s1", "[{}]");

		AnalyticsManager.clearData(app);

		// Config.TEMP_INFO keeps only lastSendTime, which clearData writes although none was
		// seeded; the session start time and the exceptions are gone.
		assertEquals(Collections.singleton("lastSendTime"), app.getSharedPreferences(Config.TEMP_INFO, 0).getAll().keySet());
		assertTrue(app.getSharedPreferences(Config.BEHAVIOR_INFO, 0).getAll().isEmpty());
		// Config.SERVICE_SP is untouched, so the session id survives.
		assertEquals("s1", new SharedPreferenceUtil(app, Config.SERVICE_SP).getString("sessionId", ""));
	}

	@Test
	public void aRefusedSendKeepsTheDataAndResetsTheActivityCount() {
		build();
		// A nonzero activity count that the refused send must reset to "0".
		new SharedPreferenceUtil(app, Config.SERVICE_SP).putString("activityLimitNum", "9");
		record(1, () -> AnalyticsManager.onEvent(app, "buy"));
		// Points the sender at a path the server does not serve, so the post fails.
		SpecialManager.getInstance(app).setServerUrl(server.get().getBaseUrl() + "nothing-here");

		// Sends directly with BehaviorManager.COMMON instead of firing an alarm.
		NetworkManager.sendData(app, BehaviorManager.COMMON);
		Screens.settle(100);

		assertEquals("0", new SharedPreferenceUtil(app, Config.SERVICE_SP).getString("activityLimitNum", ""));
		// The stored event stays for a later send.
		assertEquals(1, flat(stored(), "event", "events").size());
		assertTrue(server.get().getAnalyticsPosts().isEmpty());
	}
}
