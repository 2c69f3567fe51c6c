package com.valmelio;

import android.content.Context;
import android.os.Bundle;

import com.branevio.highqualitycloudmall.Screens;
import com.valmelio.analytics.behavior.BehaviorCollectManager;
import com.valmelio.analytics.behavior.BehaviorManager;
import com.valmelio.analytics.behavior.SendDataThread;
import com.valmelio.analytics.common.AnalyticsManager;
import com.valmelio.base.common.BaseActivity;
import com.valmelio.base.common.SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Not a test: the README's example of the base library, run under Robolectric against the stand-in
 * server at -Dlib.server (default http://127.0.0.1:8090/). ShopActivity builds the SDK, its page and
 * an event are recorded, and both are sent. Run it as the README says: mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

	static final String SERVER = System.getProperty("lib.server", "http://127.0.0.1:8090/");

	/** The README's snippet. */
	public static class ShopActivity extends BaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			new SDK.Builder(this)
					.option_service(SERVER)
					.show_DebugLog(true)
					.register_CrashHandler(true, false, null)
					.register_Analytics()
					.use_SharedPref_Secret(true, "shop-secret")
					.build();
		}

		public void onBuy() {
			AnalyticsManager.onEvent(this, "buy", "item-1001");
		}

		public void sendNow() {
			new SendDataThread(this, BehaviorManager.COMMON).start();
		}
	}

	@Test
	public void run() throws InterruptedException {
		ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class).setup();
		shop.get().onBuy();
		Thread.sleep(1500); // pages shown under a second are not listed
		shop.pause();
		Screens.await(() -> BehaviorCollectManager.getSession(shop.get()).optJSONArray("terminate").length() > 0);
		shop.get().sendNow();
		boolean sent = Screens.await(() -> RuntimeEnvironment.getApplication()
				.getSharedPreferences("analytics_behavior_info", Context.MODE_PRIVATE).getAll().isEmpty());
		System.out.println(sent ? "page and event sent to " + SERVER + " (the server printed them)"
				: "not sent: is the stand-in server running at " + SERVER + "?");
	}
}
