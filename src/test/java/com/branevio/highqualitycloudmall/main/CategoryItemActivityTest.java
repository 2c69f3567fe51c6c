/*
 * Before each test, signs into the first organization in the mall server's data. The test then
 * opens the category screen with an id in the extra catergoryId and waits for the grid to fill.
 * The tests expect category 1 to come in pages of 10 and then 2, and category 5 to come back
 * empty.
 */
package com.branevio.highqualitycloudmall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.model.Organization;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;
import com.google.gson.Gson;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The category grid, paged by 10 from the server, with refresh, load more and the empty view. */
@RunWith(RobolectricTestRunner.class)
public class CategoryItemActivityTest {

	@Rule
	public MallServerRule server = new MallServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signedIntoOrganization() {
		LockPatternUtils.saveLockPattern(app, "signOrg", "100001");
		BaseActivity.setOrganization(new Gson().fromJson(
				server.get().getData().getAsJsonArray("organizations").get(0), Organization.class));
	}

	private CategoryItemActivity open(String categoryId) {
		return Screens.launch(new Intent(app, CategoryItemActivity.class).putExtra("catergoryId", categoryId));
	}

	private static GridView grid(CategoryItemActivity a) {
		return (GridView) a.findViewById(R.id.gridview);
	}

	/** Scrolls the grid to its end (dy < 0) or top and drags the pull layout by dy pixels, as a finger does. */
	private static void pull(CategoryItemActivity a, float dy) {
		// Moving the grid to its end or its top first puts it where a pull can start, and the 600
		// ms settle lets that scroll finish.
		grid(a).setSelection(dy < 0 ? grid(a).getCount() - 1 : 0);
		Screens.settle(600);
		View layout = a.findViewById(R.id.id_swipe_ly);
		long t = SystemClock.uptimeMillis();
		float y = dy > 0 ? 10 : 400;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// A negative dy starts at y 400 and drags up: with -300 the finger goes from 400 to 100. A
		// positive dy starts at y 10 and drags down.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	@Test
	public void showsTheFirstPageAndOpensDetails() {
		CategoryItemActivity a = open("1");
		GridView grid = grid(a);
		assertTrue(Screens.await(() -> grid.getAdapter().getCount() == 10));
		assertEquals("积分超值购", Screens.texts(a.findViewById(R.id.app_top_title_id)).get(0));
		// The theme view has the title colour with alpha E6 in front, while the title bar has the
		// same colour fully opaque.
		assertEquals(Color.parseColor("#E6FF6A3C"), ((ColorDrawable) a.findViewById(R.id.bg_view_theme_id).getBackground()).getColor());
		assertEquals(Color.parseColor("#FF6A3C"), ((ColorDrawable) a.findViewById(R.id.app_top_title_id).getBackground()).getColor());

		View row = grid.getAdapter().getView(0, null, grid);
		// The first item's texts in layout order: name, price with two decimals, and points.
		assertEquals(List.of("蓝牙耳机", "￥12.50", "+100积分"), Screens.texts(row));
		ImageView logo = (ImageView) row.findViewById(R.id.shop_from_logo_id);
		// The logo is checked only once a drawable has arrived, which takes some settling.
		assertTrue(Screens.await(() -> logo.getDrawable() != null));

		grid.performItemClick(row, 0, 0);
		Intent details = Screens.nextStarted();
		assertEquals(ProductDetailsActivity_.class.getName(), details.getComponent().getClassName());
		assertEquals("P100101", details.getStringExtra("openIid"));
	}

	@Test
	public void loadsMoreUntilTheLastPageThenRefreshes() {
		CategoryItemActivity a = open("1");
		GridView grid = grid(a);
		assertTrue(Screens.await(() -> grid.getAdapter().getCount() == 10));
		pull(a, -300);
		assertTrue(Screens.await(() -> grid.getAdapter().getCount() == 12));
		pull(a, -300);
		// A second load-more past the last page leaves the count at 12 and only shows a toast.
		assertEquals("亲,暂无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(12, grid.getAdapter().getCount());

		pull(a, 300);
		// Pulling down reloads from the first page, so the grid drops back to 10 rows.
		assertTrue(Screens.await(() -> grid.getAdapter().getCount() == 10));
	}

	@Test
	public void emptyFirstPageShowsTheEmptyView() {
		CategoryItemActivity a = open("5");
		assertTrue(Screens.await(() -> a.findViewById(R.id.no_category_items_bg_id).getVisibility() == View.VISIBLE));
		assertEquals("动漫/商旅", Screens.texts(a.findViewById(R.id.app_top_title_id)).get(0));
	}

	@Test
	public void unreachableServerToastsTimeout() {
		// Stopping the server before the screen opens makes its first request fail: a timeout
		// toast appears and the empty view stays shown.
		server.get().stop();
		CategoryItemActivity a = open("1");
		assertTrue(Screens.await(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("服务器连接超时,请稍后!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_category_items_bg_id).getVisibility());
	}
}
