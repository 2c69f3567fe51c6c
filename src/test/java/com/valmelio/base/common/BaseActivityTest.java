/*
 * Checks that SDK.finishActivity finishes the BaseActivity instances still alive and leaves alone
 * one already destroyed. This shows that destroying a BaseActivity takes it off the SDK's list.
 */
package com.valmelio.base.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A BaseActivity joins the SDK's activity list, which finishes it, and leaves it when destroyed. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	public static class HomeScreen extends BaseActivity {
	}

	public static class AboutScreen extends BaseActivity {
	}

	@Test
	public void sdkFinishesTheListedActivities() {
		HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
		ActivityController<AboutScreen> about = Robolectric.buildActivity(AboutScreen.class).setup();
		// Destroyed before the call, so finishActivity does not reach it and it is never marked as
		// finishing.
		about.pause().stop().destroy();

		SDK.getInstance().finishActivity();
		assertTrue(home.isFinishing());
		assertFalse(about.get().isFinishing());
	}
}
