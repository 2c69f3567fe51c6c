/*
 * Shows a BaseSherlockActivity subclass setting up its action bar through
 * ActionBarUtils.setupActionBar, and Home finishing it. The subclass passes -1 as the home icon
 * along with a title. The test then checks the custom title view, the display flags and the Home
 * click, and calls the shorter overload a second time.
 */
package com.valmelio.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.valmelio.base.widget.tools.ActionBarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A caller's Sherlock screen with ActionBarUtils' title view; Home finishes it. */
@RunWith(RobolectricTestRunner.class)
public class BaseSherlockActivityTest {

	public static class OrdersScreen extends BaseSherlockActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// With -1 as the icon, both home and up are shown, as the flag check in the test
			// requires.
			ActionBarUtils.setupActionBar(this, getSupportActionBar(), -1, "我的订单");
		}
	}

	@Test
	public void titleViewWithBackAndHomeFinishes() {
		ActivityController<OrdersScreen> controller = Robolectric.buildActivity(OrdersScreen.class);
		// The theme is set before setup because a Sherlock action bar needs a Sherlock theme when
		// the activity is created.
		controller.get().setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		OrdersScreen screen = controller.setup().get();
		ActionBar bar = screen.getSupportActionBar();
		assertEquals("我的订单", ((TextView) bar.getCustomView()).getText().toString());
		int home = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP;
		// Masking with four flags requires home, up and the custom view on and the plain title
		// off; a bar that also showed its title would leave an extra DISPLAY_SHOW_TITLE bit.
		assertEquals(home | ActionBar.DISPLAY_SHOW_CUSTOM, bar.getDisplayOptions() & (home | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE));

		// android.R.id.home is the id of the Home/up item.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());

		ActionBarUtils.setupActionBar(screen, bar, "积分"); // home icon 0: no home, no up
		assertEquals("积分", ((TextView) bar.getCustomView()).getText().toString());
		assertEquals(0, bar.getDisplayOptions() & home);
	}
}
