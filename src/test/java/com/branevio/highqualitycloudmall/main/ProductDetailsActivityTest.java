/*
 * Exercises the product details screen against the server from MallServerRule. It covers
 * rendering, price formatting, the points, redirect and instalment purchase paths, server
 * refusals, image slides and the timed-sale window. Each test signs in through signIn, which
 * copies an organization from the server's data into BaseActivity and into the stored values the
 * screen reads. open then launches the screen and waits for the product name. buy settles past the
 * screen's fast-click guard, taps purchase and returns the latest dialog. Orders, scores and the
 * clock are read or set on the server directly.
 */
package com.branevio.highqualitycloudmall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseJavaScriptinterface;
import com.branevio.highqualitycloudmall.model.Organization;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Product details, the buying flow to the order kept by the server, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {

	@Rule
	public MallServerRule server = new MallServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/** Signs user into org as the cover screen leaves it (isH5 from the organization), with a Taobao user stored. */
	private void signIn(String user, int org) {
		// org indexes the server's organizations array; its orgNum and isH5 are stored so the
		// saved sign-in matches the organization set on BaseActivity.
		JsonObject o = server.get().getData().getAsJsonArray("organizations").get(org).getAsJsonObject();
		BaseActivity.setOrganization(new Gson().fromJson(o, Organization.class));
		// tbuserId gets a "tb" prefix, which the order test later expects back as buyerId tb10001.
		for (String[] kv : new String[][] { { "loginTag", user }, { "userId", user }, { "tbuserId", "tb" + user },
				{ "signOrg", o.get("orgNum").getAsString() }, { "isH5", o.get("isH5").getAsString() } })
			LockPatternUtils.saveLockPattern(app, kv[0], kv[1]);
	}

	private ProductDetailsActivity open(String openIid, String categoryNum) {
		Intent intent = new Intent(app, ProductDetailsActivity_.class).putExtra("openIid", openIid);
		// categoryNum is only added when given; null leaves the extra absent.
		ProductDetailsActivity a = Screens.launch(categoryNum == null ? intent : intent.putExtra("categoryNum", categoryNum));
		// Loading is asynchronous, so open returns only once the name field has text.
		assertTrue(Screens.await(() -> text(a, R.id.shop_name_id).length() > 0));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps buy (past the fast-click guard, 500 ms of either clock) and answers the dialog that follows. */
	private static Dialog buy(Activity a) {
		// The current dialog and toast count let the wait below tell a new dialog or toast from
		// ones already shown.
		Dialog before = ShadowDialog.getLatestDialog();
		int toasts = ShadowToast.shownToastCount();
		// Settling 1.5 s passes the 500 ms guard whichever clock it reads, so repeated buy calls
		// in one test are each accepted.
		Screens.settle(1500);
		a.findViewById(R.id.shop_buy_btn_id).performClick();
		// A new dialog or a new toast ends the wait; the latest dialog is returned either way, so
		// after a toast it may be an earlier dialog.
		Screens.await(() -> ShadowDialog.getLatestDialog() != before || ShadowToast.shownToastCount() > toasts);
		return ShadowDialog.getLatestDialog();
	}

	private static boolean awaitToast(String text) {
		return Screens.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String itemPageOpened() {
		// Opening the item page is observed through log lines under the AlibcTrade tag; the last
		// one is returned, or null if none arrives in time.
		Screens.await(() -> !ShadowLog.getLogsForTag("AlibcTrade").isEmpty());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AlibcTrade");
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	@Test
	public void showsTheProduct() {
		signIn("10001", 0);
		ProductDetailsActivity a = open("P100101", null);
		assertEquals("蓝牙耳机", text(a, R.id.shop_name_id));
		// The theme background must be exactly this color, alpha included.
		assertEquals(Color.parseColor("#E6FF6A3C"), ((ColorDrawable) a.findViewById(R.id.app_org_theme_bg_id).getBackground()).getColor());
		assertEquals("仅剩: 20件", text(a, R.id.kc_num_id));
		assertEquals("￥12.50", text(a, R.id.shop_app_price_id));
		assertEquals("+100积分", text(a, R.id.shop_app_score_id));
		assertEquals(View.GONE, a.findViewById(R.id.fq_buy_ll_id).getVisibility());
		assertEquals(R.drawable.taobao_small, shadowOf(a.findViewById(R.id.shop_logo_from_id).getBackground()).getCreatedFromResId());
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.item_details_id);
		// The detail rows flatten into label and value texts, in order.
		assertEquals(List.of("品牌", "优品数码旗舰店", "类别", "积分超值购", "库存", "20"), Screens.texts(rows));
		String html = shadowOf((WebView) a.findViewById(R.id.item_display_id)).getLastLoadDataWithBaseURL().data;
		// The description is loaded as HTML with images forced to full width; the html itself
		// serves as the failure message.
		assertTrue(html, html.contains("<p>蓝牙耳机</p>") && html.contains("<img style='width:100%;height:auto'  src=\""));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.viewGroup)).getChildCount());
	}

	@Test
	public void pricesArePaddedToTwoDecimals() {
		signIn("10001", 0);
		ProductDetailsActivity a = open("P100101", null);
		// The original price must read with two decimals and carry exactly one strikethrough span.
		Spanned old = (Spanned) ((TextView) a.findViewById(R.id.shop_yj_id)).getText();
		assertEquals("￥18.00", old.toString());
		assertEquals(1, old.getSpans(0, old.length(), StrikethroughSpan.class).length);
		// Prices with fractions still show exactly two decimals, as 53.25 and 35.50 must here.
		a = open("P100110", null);
		assertEquals("￥53.25", text(a, R.id.shop_yj_id));
		assertEquals("￥35.50", text(a, R.id.shop_app_price_id));
		a = open("P100301", null);
		assertEquals("￥399.00", text(a, R.id.shop_yj_id));
		// For P100301, jf_buy_ll_id is hidden and fenqi_info_tv_id carries the text shown instead.
		assertEquals(View.GONE, a.findViewById(R.id.jf_buy_ll_id).getVisibility());
		assertEquals("支持有贝白条", text(a, R.id.fenqi_info_tv_id));
	}

	@Test
	public void pointsPurchaseKeepsTheOrderShowsTheCouponThenHandsOverToTaobao() {
		signIn("10001", 0);
		ProductDetailsActivity a = open("P100101", null);
		// The confirm dialog names the same 100 points as the product's score label.
		Dialog confirm = buy(a);
		assertTrue(Screens.texts(confirm).contains("系统将扣除您100积分,并跳转淘宝完成交易,确认执行?"));

		// role_btn__id starts JifenRoleActivity; the dialog stays open for the confirm click
		// below.
		confirm.findViewById(R.id.role_btn__id).performClick();
		Activity rules = Screens.launch(Screens.nextStarted());
		assertEquals(JifenRoleActivity.class, rules.getClass());
		assertEquals("积分规则", text(rules, R.id.app_top_title_id));
		assertTrue(text(rules, R.id.us_detail_id).startsWith("积分支付"));
		assertNotNull(((TextView) rules.findViewById(R.id.us_detail_id)).getMovementMethod());

		confirm.findViewById(R.id.tv_yes).performClick();
		// Confirming places the order, and the coupon screen is started only after that request
		// answers, hence awaitStarted.
		Intent coupon = Screens.awaitStarted();
		JsonObject order = server.get().getOrders().get(server.get().getOrders().size() - 1);
		assertEquals("10001", order.get("userId").getAsString());
		assertEquals("P100101", order.get("auctionId").getAsString());
		assertEquals("tb10001", order.get("buyerId").getAsString());
		// After deducting 100 points the user's score for 100001 must be 11900.
		assertEquals(11900, server.get().getScore("10001", "100001"));
		assertEquals(CouponViewActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals(order.get("orderId").getAsString(), coupon.getStringExtra("orderId"));
		assertEquals(server.get().getBaseUrl() + "coupon?code=YP5", coupon.getStringExtra("infoHtml"));

		CouponViewActivity page = Screens.launch(coupon);
		assertEquals(coupon.getStringExtra("infoHtml"), shadowOf((WebView) page.findViewById(R.id.coupon_web_view_id)).getLastLoadedUrl());
		page.findViewById(R.id.back_btn_id).performClick();
		assertTrue(page.isFinishing());
		// Back finishes the coupon screen with result code 999; once handed back, the details
		// screen shows the deducted-points dialog and opens the item page.
		assertEquals(999, shadowOf(page).getResultCode());
		shadowOf(a).receiveResult(coupon, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

		assertTrue(Screens.await(() -> Screens.texts(ShadowDialog.getLatestDialog()).toString().contains("已扣除100积分")));
		// The logged hand-off must carry the item id, the store and the same orderId.
		assertEquals("showItemDetail P100101 store=taobao orderId=" + order.get("orderId").getAsString(), itemPageOpened());
	}

	@Test
	public void orderWithoutHtmlCountsDownToTheTmallPage() {
		signIn("10001", 0);
		ProductDetailsActivity a = open("P100102", null);
		// With no coupon HTML the order leads to a countdown dialog instead of the coupon screen;
		// tv_btn_to skips the wait.
		buy(a).findViewById(R.id.tv_yes).performClick();
		assertTrue(Screens.await(() -> Screens.texts(ShadowDialog.getLatestDialog()).contains("立即跳转")));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_to).performClick();
		List<JsonObject> orders = server.get().getOrders();
		assertEquals("P100102", orders.get(orders.size() - 1).get("auctionId").getAsString());
		assertEquals("showItemDetail P100102 store=tmall orderId=" + orders.get(orders.size() - 1).get("orderId").getAsString(), itemPageOpened());
		// On this path the item page opens only through the hand-off, so no screen is started.
		assertNull(Screens.nextStarted());
	}

	@Test
	public void instalmentOrderOpensTheInstalmentPage() {
		// Organization index 2 sends buying straight to FenqiBuyView, with no dialog answered by
		// the test.
		signIn("10001", 2);
		ProductDetailsActivity a = open("P300301", null);
		buy(a);
		Intent next = Screens.awaitStarted();
		assertEquals(FenqiBuyView.class.getName(), next.getComponent().getClassName());
		List<JsonObject> orders = server.get().getOrders();
		assertEquals("P300301", orders.get(orders.size() - 1).get("auctionId").getAsString());
		assertEquals(next.getStringExtra("orderId"), orders.get(orders.size() - 1).get("orderId").getAsString());

		FenqiBuyView page = Screens.launch(next);
		WebView web = (WebView) page.findViewById(R.id.jifenbuy_web_view_id);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The page HTML must show the order number and 12 periods of 108.25 each.
		assertTrue(html, html.contains("订单号: " + next.getStringExtra("orderId")) && html.contains("每期: ￥108.25 x 12期"));
		assertTrue(shadowOf(web).getJavascriptInterface("nativeClient") instanceof BaseJavaScriptinterface);

		// a link to another site opens outside the page that carries nativeClient; the server's pages stay in it
		web.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/pay");
		// A link to another site becomes a started intent with that URL as its data.
		assertEquals("https://example.com/pay", Screens.nextStarted().getDataString());
		web.getWebViewClient().shouldOverrideUrlLoading(web, server.get().getBaseUrl() + "coupon?code=YP5");
		assertEquals(server.get().getBaseUrl() + "coupon?code=YP5", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void serverRefusalsAreToasted() {
		// User 10002 has 50 points against 100 needed, so the server refuses and its message is
		// toasted.
		signIn("10002", 0);
		ProductDetailsActivity a = open("P100101", null);
		buy(a).findViewById(R.id.tv_yes).performClick();
		assertTrue(awaitToast("积分不足,当前积分50,需要100"));

		// With users removed from the server data, the expected toast becomes the generic busy
		// message.
		server.get().getData().remove("users");
		buy(a).findViewById(R.id.tv_yes).performClick();
		assertTrue(awaitToast("系统繁忙,请稍后重试."));

		// open is not used because an unknown openIid never loads a name; the not-found toast is
		// expected instead.
		Screens.launch(new Intent(app, ProductDetailsActivity_.class).putExtra("openIid", "P999999"));
		assertTrue(awaitToast("商品不存在或已下架"));

		server.get().stop(); // the order request fails
		buy(a).findViewById(R.id.tv_yes).performClick();
		Screens.settle(1000);
		// After a second the latest dialog must not be showing, so a failed request does not leave
		// it up.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void slidesTakeSecureAndSchemeLessImages() {
		signIn("10001", 0);
		// Product 100001's first entry gets two images: an https URL and a bare file name without
		// a scheme.
		server.get().getData().getAsJsonObject("products").getAsJsonArray("100001").get(0).getAsJsonObject()
				.addProperty("imgUrl", "https://127.0.0.1:1/a.png,a.png");
		ProductDetailsActivity a = open("P100101", null);
		ViewGroup slides = a.findViewById(R.id.vPager);
		// Slides are tagged by position; the https slide must still show the loading placeholder.
		ImageView secure = (ImageView) slides.findViewWithTag(0);
		assertEquals(R.drawable.com_image_onloding_square, shadowOf(secure.getDrawable()).getCreatedFromResId());
		assertNotNull(slides.findViewWithTag(1));
	}

	@Test
	public void timedItemShowsTheTipUntilConfirmedAndSellsOnlyInsideItsWindow() {
		signIn("10001", 0);
		ProductDetailsActivity a = open("P100101", "6");
		// Category 6 makes the screen show a tip dialog on open.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(Screens.texts(tip).contains("温馨提示"));
		// Choosing not to be told again stores isNoTips=1, after which reopening raises no new
		// tip.
		tip.findViewById(R.id.btn_no_tip_id).performClick();
		assertEquals("1", LockPatternUtils.getLockPattern(app, "isNoTips"));
		a = open("P100101", "6");
		assertTrue(ShadowDialog.getLatestDialog() == tip || !ShadowDialog.getLatestDialog().isShowing());

		// Fixing the server clock one second before 10:00:00 tests the lower edge of the sale
		// window.
		server.get().setClock(Clock.fixed(LocalDateTime.of(2024, 5, 1, 9, 59, 59).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()));
		buy(a);
		assertTrue(awaitToast("本商品仅在每天10:00:00至23:59:59开放购买"));

		// With the server clock cleared, the expected toast is the busy message, not the window
		// message.
		server.get().setClock(null);
		buy(a);
		assertTrue(awaitToast("系统繁忙，请稍候"));

		// At exactly 10:00:00 the window is open and buy reaches the same confirm dialog as an
		// untimed item.
		server.get().setClock(Clock.fixed(LocalDateTime.of(2024, 5, 1, 10, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()));
		assertTrue(Screens.texts(buy(a)).contains("系统将扣除您100积分,并跳转淘宝完成交易,确认执行?"));
	}
}
