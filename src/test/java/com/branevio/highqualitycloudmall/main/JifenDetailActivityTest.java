/*
 * Exercises the points screen, whose list is filled page by page from the server's user accounts.
 * open stores the user and organization, launches the screen and waits for the shared progress
 * dialog to close, so assertions see the first page. pull sends a touch drag to the pull layout:
 * down refreshes and up loads more. Tests cover a refresh after the score is edited, loading the
 * last page, an empty first page and an organization where the user has no points account.
 */
package com.branevio.highqualitycloudmall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My points, paged from the stand-in server, and the rules screen. */
@RunWith(RobolectricTestRunner.class)
public class JifenDetailActivityTest {

	@Rule
	public MallServerRule server = new MallServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Waits on URLConfig's shared progress dialog, which closes once the first page has loaded.
	 */
	private JifenDetailActivity open(String user, String org) {
		LockPatternUtils.saveLockPattern(app, "loginTag", user);
		LockPatternUtils.saveLockPattern(app, "signOrg", org);
		JifenDetailActivity a = Screens.launch(JifenDetailActivity.class);
		Screens.await(() -> !URLConfig.getProgress().isShowing());
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Drags the pull layout by dy pixels and lets go. */
	private static void pull(Activity a, float dy) {
		View v = a.findViewById(R.id.id_swipe_jf);
		// All three events share one timestamp and x; only y moves, from 200 to 200 + dy, so a
		// positive dy drags down and a negative one drags up.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
	}

	@Test
	public void homeOpensPointsThatRefreshAndLinkTheRules() {
		LockPatternUtils.saveLockPattern(app, "loginTag", "10001");
		LockPatternUtils.saveLockPattern(app, "signOrg", "100001");
		// The launcher opens home for the stored user and organization; the empty loop then drains
		// any intents home started, so the next one read is the points screen.
		Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Activity home = Screens.launch(Screens.awaitStarted());
		Screens.settle(200);
		while (Screens.nextStarted() != null) {
		}
		home.findViewById(R.id.shubei_jifen_id).performClick();
		JifenDetailActivity a = Screens.launch(Screens.awaitStarted());
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandListview);
		// The first page holds ten groups.
		assertTrue(Screens.await(() -> list.getExpandableListAdapter().getGroupCount() == 10));
		// The quota is shown with a thousands separator, so a score of 12000 reads 12,000.
		assertEquals("12,000", text(a, R.id.mine_jifen_quota_id));
		assertEquals("优品积分", text(a, R.id.score_name_tv_id));
		list.expandGroup(0);
		Screens.settle(200);
		// Expanding the first group shows that record's detail texts.
		assertTrue(Screens.texts(list).containsAll(List.of("JF2024000011", "+1100", "签到奖励", "x1")));

		// The score sits under users[0].accounts["100001"] in the server's data; changing it
		// before a pull shows that a refresh fetches the quota again while the list stays at ten
		// groups.
		JsonObject account = server.get().getData().getAsJsonArray("users").get(0).getAsJsonObject()
				.getAsJsonObject("accounts").getAsJsonObject("100001");
		account.addProperty("score", 12500);
		pull(a, 400);
		assertTrue(Screens.await(() -> text(a, R.id.mine_jifen_quota_id).equals("12,500")));
		assertEquals(10, list.getExpandableListAdapter().getGroupCount());

		a.findViewById(R.id.jifen_rule_btn_id).performClick();
		Activity rules = Screens.launch(Screens.awaitStarted());
		assertTrue(rules instanceof JifenRoleActivity);
		assertTrue(text(rules, R.id.us_detail_id).contains("积分退还"));
	}

	@Test
	public void loadMoreAppendsTheLastPageThenHasNoMore() {
		JifenDetailActivity a = open("10001", "100001");
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandListview);
		// An upward drag loads more only once the list is scrolled to its last row; the second
		// page adds one group, 11 in all.
		list.setSelection(9);
		Screens.settle(200);
		pull(a, -400);
		assertTrue(Screens.await(() -> list.getExpandableListAdapter().getGroupCount() == 11));
		// The wait lets the first load-more finish; the second finds no more pages, so the screen
		// toasts and keeps 11 groups.
		Screens.settle(600);
		list.setSelection(10);
		Screens.settle(200);
		pull(a, -400);
		assertEquals("亲,暂无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(11, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void emptyFirstPageShowsTheEmptyView() {
		// User 10002 in organization 100001 has 50 points but no records, so the empty view shows.
		JifenDetailActivity a = open("10002", "100001");
		assertTrue(Screens.await(() -> a.findViewById(R.id.no_jifen_list_id).getVisibility() == View.VISIBLE));
		assertEquals("50", text(a, R.id.mine_jifen_quota_id));
	}

	@Test
	public void noPointsAccountShowsTheFollowNotice() {
		// Here the quota field carries a notice instead of a number, and both the label and the
		// empty view stay hidden.
		JifenDetailActivity a = open("10002", "100003");
		assertTrue(Screens.await(() -> text(a, R.id.mine_jifen_quota_id).equals("您还未关注数贝公众号!")));
		assertEquals(View.GONE, a.findViewById(R.id.mine_jifen_text_id).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.no_jifen_list_id).getVisibility());
	}
}
