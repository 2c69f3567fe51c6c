/*
 * Tests the order list screen. Each tab holds a list filled from the server's orders, a channel
 * filter popup narrows the checked tab to one organization, and rows can be deleted after a
 * confirm. The main test first posts an order with HttpUtil, then reaches the screen from home, so
 * the newest row is that order. Other tests cycle the screen through its lifecycle, stop the
 * server to see both loaded tabs report a timeout, and set visibility on an obligations fragment
 * that has no views.
 */
package com.branevio.highqualitycloudmall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.fragments.ObligationsFragment;
import com.branevio.highqualitycloudmall.model.Organization;
import com.branevio.highqualitycloudmall.util.HttpUtil;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;
import com.branevio.highqualitycloudmall.view.XCFlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** My orders, opened from the home screen: tabs, the channel filter, rows and delete. */
@RunWith(RobolectricTestRunner.class)
// a row is about 350 px under Robolectric: a taller screen lets the list show its last row whole
@Config(qualifiers = "h800dp")
public class OrderManageMainActivityTest {

	@Rule
	public MallServerRule server = new MallServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds a fresh view for row i from the adapter and returns its texts, so rows off screen can
	 * be read as well.
	 */
	private static List<String> row(ListView list, int i) {
		return Screens.texts(list.getAdapter().getView(i, null, list));
	}

	@Test
	public void homeOpensOrdersThatFilterByChannelAndDelete() throws Exception {
		LockPatternUtils.saveLockPattern(app, "loginTag", "10001");
		LockPatternUtils.saveLockPattern(app, "signOrg", "100001");
		PackageInfo city = new PackageInfo();
		city.packageName = "com.yt.hz.citylife";
		// The installed city client puts its organization right after 全部 in the filter.
		shadowOf(app.getPackageManager()).installPackage(city);
		// an order made as the product details screen makes it
		Map<String, String> p = new HashMap<String, String>();
		p.put("userId", "10001");
		p.put("buyType", "0");
		p.put("openIid", "P100102");
		p.put("orgNum", "100001");
		// The order is posted before the screen opens, so it is the newest of the seven rows.
		new HttpUtil(URLConfig.service_urls + URLConfig.order_add_url, "UTF-8").sendForm(p);

		Organization org = new Organization();
		org.setOrgNum("100001");
		BaseActivity.setOrganization(org);
		MainViewActivity_ home = Screens.launch(MainViewActivity_.class);
		home.findViewById(R.id.mine_order_id).performClick();
		OrderManageMainActivity_ orders = Screens.launch(Screens.awaitStarted());
		ListView all = (ListView) orders.findViewById(R.id.listView);
		assertTrue(Screens.await(() -> all.getAdapter().getCount() == 7));
		List<String> made = row(all, 0);
		assertEquals("流水号:", made.get(0));
		assertTrue(made.contains("创建订单"));
		// The total joins the price and the points for P100102.
		assertTrue(made.contains("合计: ￥ 59.00+200优品积分"));

		// closed order 1006, the second newest: delete after the confirm dialog
		View closed = all.getChildAt(1);
		assertTrue(Screens.texts(closed).contains("订单关闭"));
		closed.findViewById(R.id.item_dele_btn_id).performClick();
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog()).contains("确认删除订单?"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		assertTrue(Screens.await(() -> all.getAdapter().getCount() == 6));
		assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
		// The server's store must no longer hold order 1006.
		assertFalse(server.get().getOrders().stream().anyMatch(o -> o.get("orderId").getAsLong() == 1006));

		// the channel filter: "全部", installed clients first, a tap filters the checked tab
		View homeBtn = orders.findViewById(R.id.home_btn_id);
		assertTrue(Screens.await(homeBtn::hasOnClickListeners));
		homeBtn.performClick();
		Screens.settle(100);
		// The filter is a popup window, so it is found as the newest view held by the window
		// manager rather than inside the activity's views.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(orders.getWindowManager())).getViews();
		XCFlowLayout flow = (XCFlowLayout) windows.get(windows.size() - 1).findViewById(R.id.flowlayout);
		assertEquals(List.of("全部", "城市生活", "优品会员中心", "惠享商旅", "悦动生活"), Screens.texts(flow));
		// Child 3 is 惠享商旅; filtering the all tab to it leaves one order.
		flow.getChildAt(3).performClick();
		assertTrue(Screens.await(() -> all.getAdapter().getCount() == 1));
		assertTrue(row(all, 0).contains("空气净化器"));

		// other tabs keep "全部": obligations are statuses 0 and 1
		orders.findViewById(R.id.order_manager_obligations_btn).performClick();
		ListView obligations = (ListView) orders.findViewById(R.id.listViewO);
		assertTrue(Screens.await(() -> obligations.isShown() && obligations.getAdapter().getCount() == 2));
		assertFalse(all.isShown());
		// Index 2 of a row's texts is its status label.
		assertEquals("待付款", row(obligations, 1).get(2));

		// back orders (status 2) filtered to 100001 is empty: its empty view leads home
		orders.findViewById(R.id.order_manager_back_orders_btn).performClick();
		// The back-orders list appears only after its tab is opened, so the test waits for it to
		// exist.
		assertTrue(Screens.await(() -> orders.findViewById(R.id.listViewB) != null));
		ListView back = (ListView) orders.findViewById(R.id.listViewB);
		assertTrue(Screens.await(() -> back.isShown() && back.getAdapter().getCount() == 1));
		homeBtn.performClick();
		// Child 2 is 优品会员中心, organization 100001, which has no back orders.
		flow.getChildAt(2).performClick();
		View empty = orders.findViewById(R.id.viewNullB);
		assertTrue(Screens.await(empty::isShown));
		// The empty view's button opens home and finishes the orders screen.
		orders.findViewById(R.id.back_to_main_bid).performClick();
		assertEquals(MainViewActivity_.class.getName(), Screens.awaitStarted().getComponent().getClassName());
		assertTrue(orders.isFinishing());
	}

	@Test
	public void obligationsReloadFromTheFirstPageOnReturn() {
		LockPatternUtils.saveLockPattern(app, "loginTag", "10001");
		ActivityController<OrderManageMainActivity_> screen = Robolectric.buildActivity(OrderManageMainActivity_.class).setup();
		ListView obligations = (ListView) screen.get().findViewById(R.id.listViewO);
		assertTrue(Screens.await(() -> obligations.getAdapter().getCount() == 1));
		// On return the tab reloads from the first page instead of appending, so the count stays
		// 1.
		screen.pause().stop().restart().start().resume();
		assertTrue(Screens.await(() -> obligations.getAdapter().getCount() == 1));
	}

	@Test
	public void unreachableServerToastsTimeoutOnTheLoadedTabs() {
		// Stopping the server before launch makes every first request fail.
		server.get().stop();
		Screens.launch(OrderManageMainActivity_.class);
		// the all tab and the obligations tab added with it both report the failure
		assertTrue(Screens.await(() -> ShadowToast.shownToastCount() == 2));
		assertEquals("服务器连接超时 请稍后", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void obligationsShownByAPagerBeforeItsViewsExistDoNotCrash() {
		// Setting the hint on a fragment that was never attached must not throw; the test passes
		// when no exception escapes.
		new ObligationsFragment().setUserVisibleHint(true);
	}
}
