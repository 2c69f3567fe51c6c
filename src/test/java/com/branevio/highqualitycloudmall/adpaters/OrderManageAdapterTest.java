/*
 * Builds OrderManageAdapter rows from hand-made OrderItemModel objects and checks each row's texts
 * and what its buttons do. The order helper fills every field a row reads and folds the status
 * into the id: status 2 gives 5002, which a log line then names. MallServerRule answers the delete
 * requests.
 */
package com.branevio.highqualitycloudmall.adpaters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.main.CouponViewActivity;
import com.branevio.highqualitycloudmall.main.R;
import com.branevio.highqualitycloudmall.model.OrderItemModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** An order row's status text, delete and coupon buttons, total and Taobao button. */
@RunWith(RobolectricTestRunner.class)
public class OrderManageAdapterTest {

	@Rule
	public MallServerRule server = new MallServerRule();

	/**
	 * A bare Activity is enough as the adapter's context, since the dialogs, toasts and started
	 * intents it makes are read back through Robolectric's shadows.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static OrderItemModel order(int status, String realPay) {
		OrderItemModel o = new OrderItemModel();
		o.setOrderId(5000L + status);
		o.setOrderStatus(status);
		o.setBuyType((short) 0);
		o.setRealPay(realPay);
		o.setScore(100);
		o.setOrgName("优品积分");
		o.setCouponUrl("http://127.0.0.1/coupon");
		return o;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void statusTextsAndOnlyClosedOrdersMayBeDeleted() {
		// Indexed by status 0 to 8; statuses 5 and 7 share the same text.
		String[] texts = { "创建订单", "待付款", "待发货", "交易成功", "退款中", "退款成功", "交易关闭", "退款成功", "订单关闭" };
		List<OrderItemModel> list = new ArrayList<OrderItemModel>();
		for (int s = 0; s < texts.length; s++) {
			list.add(order(s, "1"));
		}
		OrderManageAdapter adapter = new OrderManageAdapter(list, activity);
		for (int s = 0; s < texts.length; s++) {
			View row = adapter.getView(s, null, null);
			assertEquals(texts[s], text(row, R.id.transaction_state_id));
			// Statuses 6, 7 and 8 show the delete button and hide the coupon button, and 0 to 5 do
			// the reverse.
			assertEquals("status " + s, s >= 6, shown(row, R.id.item_dele_btn_id));
			assertEquals("status " + s, s < 6, shown(row, R.id.item_coupon_btn_id));
		}
	}

	@Test
	public void totalIsPaddedToTwoDecimalsWithThePoints() {
		// Pairs of realPay and expected amount: a whole or one-decimal value is padded to two
		// places, a longer one such as 12.345 stays as is, and null gives an empty amount.
		String[][] cases = { { "12", "12.00" }, { "12.5", "12.50" }, { "12.345", "12.345" }, { "0", "0.00" },
				{ "0.00", "0.00" }, { null, "" } };
		List<OrderItemModel> list = new ArrayList<OrderItemModel>();
		for (String[] c : cases) {
			list.add(order(3, c[0]));
		}
		// The null case also drops the score, which then shows as +0 points.
		list.get(5).setScore(null);
		OrderManageAdapter adapter = new OrderManageAdapter(list, activity);
		for (int i = 0; i < cases.length; i++) {
			String points = i == 5 ? "+0优品积分" : "+100优品积分";
			assertEquals("合计: ￥ " + cases[i][1] + points, text(adapter.getView(i, null, null), R.id.shop_price_count_num_id));
		}
	}

	@Test
	public void taobaoAndCouponButtonsFollowTheOrder() {
		List<OrderItemModel> list = new ArrayList<OrderItemModel>();
		list.add(order(3, "1"));
		list.get(0).setTbOrderId("TB1");
		list.add(order(2, "1"));
		list.get(1).setSellType("tmall");
		list.get(1).setAuctionId("P1");
		OrderManageAdapter adapter = new OrderManageAdapter(list, activity);
		View paid = adapter.getView(0, null, null), unpaid = adapter.getView(1, null, null);
		// The status 3 row with tbOrderId set labels its number 订单编号 and shows that id, while the
		// status 2 row labels it 流水号.
		assertEquals("订单编号:", text(paid, R.id.order_num_tv_id));
		assertEquals("TB1", text(paid, R.id.order_num_id));
		assertEquals("流水号:", text(unpaid, R.id.order_num_tv_id));

		// Clearing the log first makes the two store-button clicks the first two AlibcTrade
		// entries. One entry opens the order list, and the other opens the item page with its sell
		// type and order id.
		ShadowLog.clear();
		paid.findViewById(R.id.item_to_taobao_btn_id).performClick();
		unpaid.findViewById(R.id.item_to_taobao_btn_id).performClick();
		assertEquals("showMyOrders", ShadowLog.getLogsForTag("AlibcTrade").get(0).msg);
		assertEquals("showItemDetail P1 store=tmall orderId=5002", ShadowLog.getLogsForTag("AlibcTrade").get(1).msg);

		unpaid.findViewById(R.id.item_coupon_btn_id).performClick();
		Intent coupon = Screens.nextStarted();
		assertEquals(CouponViewActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals("http://127.0.0.1/coupon", coupon.getStringExtra("infoHtml"));
	}

	@Test
	public void deletingAnOrderTheServerDoesNotHoldKeepsTheRow() {
		List<OrderItemModel> list = new ArrayList<OrderItemModel>();
		list.add(order(8, "1"));
		OrderManageAdapter adapter = new OrderManageAdapter(list, activity);
		// Order 5008 is not in the server's list, so the confirmed delete ends in the timeout
		// toast and the adapter keeps its one row.
		adapter.getView(0, null, null).findViewById(R.id.item_dele_btn_id).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		assertTrue(Screens.await(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("服务器连接超时 请稍后", ShadowToast.getTextOfLatestToast());
		assertEquals(1, adapter.getCount());
	}

	@Test
	public void twoDeletesConfirmedTogetherRemoveTheirOwnRows() throws InterruptedException {
		List<OrderItemModel> list = new ArrayList<OrderItemModel>();
		for (long id : new long[] { 1004, 1006, 1001 }) {
			list.add(order(8, "1"));
			list.get(list.size() - 1).setOrderId(id);
		}
		OrderManageAdapter adapter = new OrderManageAdapter(list, activity);
		View first = adapter.getView(0, null, null), second = adapter.getView(1, null, null);
		first.findViewById(R.id.item_dele_btn_id).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		// the first reply waits in the queue, unhandled, while the second delete is confirmed
		while (server.get().getOrders().stream().anyMatch(o -> o.get("orderId").getAsLong() == 1004)) {
			// Polling the server's own list shows when 1004 has been removed, which can happen
			// before the main looper has run the reply's handler.
			Thread.sleep(10);
		}
		Thread.sleep(300);
		second.findViewById(R.id.item_dele_btn_id).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		// Only 1001 is left, so 1004 and 1006 both went, each through the reply to its own
		// confirmation.
		assertTrue(Screens.await(() -> adapter.getCount() == 1));
		assertEquals(Long.valueOf(1001), ((OrderItemModel) adapter.getItem(0)).getOrderId());
	}
}
