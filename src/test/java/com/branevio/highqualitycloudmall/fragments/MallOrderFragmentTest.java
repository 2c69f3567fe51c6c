/*
 * Puts 23 orders for user 10002 on the mall server, opens the order screen signed in as that user
 * and drives its pull layout with raw touch events. pull sends down, move and up with one
 * timestamp, so the layout sees a single drag that ends where the finger lifts.
 */
package com.branevio.highqualitycloudmall.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.main.OrderManageMainActivity_;
import com.branevio.highqualitycloudmall.main.R;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;
import com.branevio.highqualitycloudmall.view.PullToRefreshLayout;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The all-orders tab pages by 10 on pull-up and starts again on pull-down. */
@RunWith(RobolectricTestRunner.class)
// a row is about 350 px under Robolectric: a taller screen lets the list show its last row whole
@Config(qualifiers = "h800dp")
public class MallOrderFragmentTest {

	@Rule
	public MallServerRule server = new MallServerRule();

	/** After the last pull has settled, drags the list 150 px down or up and lets go, as a finger does. */
	private static void pull(PullToRefreshLayout layout, ListView list, boolean up) {
		// Scrolling to the last row for a pull-up, or to the first for a pull-down, puts the list
		// at the edge a pull starts from. The settle lets that scroll finish before the touches.
		list.setSelection(up ? list.getCount() - 1 : 0);
		Screens.settle(600);
		long t = SystemClock.uptimeMillis();
		float from = up ? 400 : 100, to = up ? 100 : 400;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, to, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void pullUpLoadsPagesOfTenUntilTheLastAndPullDownStartsAgain() {
		// Ids 2001 to 2023 with flow numbers F2001 to F2023, all of status 1.
		for (int i = 0; i < 23; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("orderId", 2001 + i);
			o.addProperty("userId", "10002");
			o.addProperty("orgNum", "100001");
			o.addProperty("orderStatus", 1);
			o.addProperty("buyType", 0);
			o.addProperty("realPay", "1");
			o.addProperty("transFlowNo", "F" + (2001 + i));
			server.get().getData().getAsJsonArray("orders").add(o);
		}
		LockPatternUtils.saveLockPattern(RuntimeEnvironment.getApplication(), "loginTag", "10002");
		OrderManageMainActivity_ orders = Screens.launch(OrderManageMainActivity_.class);
		PullToRefreshLayout layout = (PullToRefreshLayout) orders.findViewById(R.id.swipeLayout);
		ListView list = (ListView) orders.findViewById(R.id.listView);
		assertTrue(Screens.await(() -> list.getCount() == 10));

		pull(layout, list, true);
		assertTrue(Screens.await(() -> list.getCount() == 20));
		pull(layout, list, true);
		// The pages hold 10, 10 and 3 orders. A fourth pull-up finds nothing more and only toasts.
		assertTrue(Screens.await(() -> list.getCount() == 23));
		pull(layout, list, true);
		assertEquals("亲,暂无更多数据", ShadowToast.getTextOfLatestToast());

		pull(layout, list, false);
		assertTrue(Screens.await(() -> list.getCount() == 10));
		// After the pull-down, the first row's second text is F2023, so the highest id leads the
		// first page again.
		assertEquals("F2023", Screens.texts(list.getChildAt(0)).get(1));
	}
}
