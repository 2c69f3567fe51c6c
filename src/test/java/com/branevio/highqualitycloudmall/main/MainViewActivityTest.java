/*
 * Tests the home screen. It submits the user's binding to the organization, lays out banners,
 * featured items and category buttons from the server's data, fills the drawer and routes each
 * button to its screen. Tests either go through the launcher with a stored loginTag and signOrg,
 * or set BaseActivity's static organization and launch MainViewActivity_ directly. BaseActivity
 * also keeps a static submitted flag, which the @Before resets, because a true value left by
 * another test would let the waits on it pass at once.
 */
package com.branevio.highqualitycloudmall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.base.BaseApplication;
import com.branevio.highqualitycloudmall.model.Organization;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;

import java.security.Permission;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen shows the organization's banners, featured items and drawer, and opens each screen. */
@RunWith(RobolectricTestRunner.class)
public class MainViewActivityTest {

	@Rule
	public MallServerRule server = new MallServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void notYetSubmitted() {
		BaseActivity.setSubmitOrgInfo(false);
	}

	/** Taps past the app's fast-click guard (500 ms of wall time); answers the screen it opened. */
	private static Intent tap(Activity a, int id) {
		try {
			// This is a real sleep, since the guard reads wall time; 520 ms leaves 20 ms over the
			// 500 ms guard.
			Thread.sleep(520);
		} catch (InterruptedException e) {
			// The interruption is rethrown unchecked so callers need not declare it.
			throw new IllegalStateException(e);
		}
		a.findViewById(id).performClick();
		// Null when the click started nothing.
		return Screens.nextStarted();
	}

	private static String opened(Activity a, int id) {
		return tap(a, id).getComponent().getClassName();
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Finds a slide by its Integer tag, not by child position; answers null while that slide is
	 * not attached yet.
	 */
	private static View slide(ViewGroup pager, int index) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(index).equals(pager.getChildAt(i).getTag())) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** Without a sign-in: the home screen opened straight on organization 100001. */
	private MainViewActivity homeSignedOut() {
		Organization org = new Organization();
		org.setOrgNum("100001");
		BaseActivity.setOrganization(org);
		// With no loginTag stored, the screen runs signed out.
		return Screens.launch(MainViewActivity_.class);
	}

	@Test
	public void homeScreenShowsTheOrganizationAndOpensEachScreen() {
		LockPatternUtils.saveLockPattern(app, "loginTag", "10001");
		LockPatternUtils.saveLockPattern(app, "signOrg", "100001");
		LockPatternUtils.saveLockPattern(app, "nickname", "小贝");
		Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		MainViewActivity home = Screens.launch(Screens.awaitStarted());

		// Waits for the binding submission; the server records each one, and the first carries
		// user 10001 and organization 100001.
		assertTrue(Screens.await(BaseActivity::isSubmitOrgInfo));
		Map<String, String> binding = server.get().getBindings().get(0);
		assertEquals("10001", binding.get("yyUserId"));
		assertEquals("100001", binding.get("orgNum"));

		// banners: screen width / 2.10 high; a tap opens details when the banner has an openIid
		assertEquals((int) (BaseApplication.getScreenW() / 2.10), home.findViewById(R.id.main_banner_rl_id).getLayoutParams().height);
		assertTrue(Screens.await(() -> home.findViewById(R.id.vPager) != null));
		ViewGroup slides = home.findViewById(R.id.vPager);
		assertTrue(Screens.await(() -> slide(slides, 0) != null && slide(slides, 2) != null));
		// viewGroup has three children, matching the three banners.
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
		slide(slides, 0).performClick();
		Intent details = Screens.nextStarted();
		assertEquals(ProductDetailsActivity_.class.getName(), details.getComponent().getClassName());
		assertEquals("P100101", details.getStringExtra("openIid"));
		// Slide 2 has no openIid, so tapping it starts nothing.
		slide(slides, 2).performClick();
		assertNull(Screens.nextStarted());

		// featured items main "1" to "4" in center_btn4, 1, 2, 3
		assertTrue(Screens.await(() -> home.findViewById(R.id.center_btn3).hasOnClickListeners()));
		// Button i opens openIid P10010(i + 1), so center_btn1, at i 1, must open P100102; all
		// four are in category 6.
		int[] featured = { R.id.center_btn4, R.id.center_btn1, R.id.center_btn2, R.id.center_btn3 };
		for (int i = 0; i < 4; i++) {
			details = tap(home, featured[i]);
			assertEquals(ProductDetailsActivity_.class.getName(), details.getComponent().getClassName());
			assertEquals("6", details.getStringExtra("categoryNum"));
			assertEquals("P10010" + (i + 1), details.getStringExtra("openIid"));
		}

		// Category button i carries catergoryId i + 1, so animeMallBtnId sends 5.
		int[] categories = { R.id.digitalLifeBtnId, R.id.dailyFurnitureBtnId, R.id.homeElectronicsBtnId,
				R.id.fashionableMovementBtnId, R.id.animeMallBtnId };
		for (int i = 0; i < 5; i++) {
			Intent category = tap(home, categories[i]);
			assertEquals(CategoryItemActivity.class.getName(), category.getComponent().getClassName());
			assertEquals(String.valueOf(i + 1), category.getStringExtra("catergoryId"));
		}

		// the drawer
		assertEquals("小贝", ((TextView) home.findViewById(R.id.login_or_register_id)).getText().toString());
		assertEquals("优品会员中心", ((TextView) home.findViewById(R.id.org_name_id)).getText().toString());
		ImageView icon = home.findViewById(R.id.bg_org_icon_id);
		// The icon starts as app_icon and is replaced when the organization's image loads; the
		// wait ends at the first other drawable.
		assertTrue(Screens.await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.app_icon));
		assertEquals(MultiOrgChooseActivity.class.getName(), opened(home, R.id.org_change_id));
		assertEquals(OrderManageMainActivity_.class.getName(), opened(home, R.id.mine_order_id));
		assertEquals(JifenDetailActivity.class.getName(), opened(home, R.id.shubei_jifen_id));
		assertEquals(AboutUsActivity.class.getName(), opened(home, R.id.about_us_id));
		// Each pass resets the toasts first, so a toast from the earlier button cannot satisfy the
		// check; neither button opens a screen.
		for (int id : new int[] { R.id.credibility_num_id, R.id.imageViewTop }) {
			ShadowToast.reset();
			assertNull(tap(home, id));
			assertEquals("功能开发中...", ShadowToast.getTextOfLatestToast());
		}
		// The call button opens a confirm dialog instead of a screen; confirming starts
		// ACTION_CALL on the number shown.
		assertNull(tap(home, R.id.customer_call_id));
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog()).contains("当前号码: 400-000-0000"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		Intent call = Screens.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		// back: once toasts; a second press after 3 s toasts again; two within 3 s exit
		back(home);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// 3100 ms of settling passes the 3 s window, so the next press counts as a first press
		// again.
		Screens.settle(3100);
		back(home);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The exiting press calls System.exit; this manager allows every permission but refuses
		// exit, turning it into an exception whose message carries the status, here 0.
		SecurityManager exitStopper = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(exitStopper);
		try {
			back(home);
			fail("the second back did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally, so a failed assertion cannot leave exit blocked for the rest of
			// the run.
			System.setSecurityManager(null);
		}
		assertTrue(home.isFinishing());
	}

	@Test
	public void ordersAndPointsAskForSignInFirst() {
		MainViewActivity home = homeSignedOut();
		// Signed out, both orders and points route to sign-in first.
		assertEquals(LoginAuthorizActivity.class.getName(), opened(home, R.id.mine_order_id));
		assertEquals(LoginAuthorizActivity.class.getName(), opened(home, R.id.shubei_jifen_id));
	}

	@Test
	public void submissionStartedAtCreationSendsTheSignedInUser() {
		LockPatternUtils.saveLockPattern(app, "loginTag", "10001");
		Organization org = new Organization();
		org.setOrgNum("100001");
		BaseActivity.setOrganization(org);
		// Only onCreate runs here; the wait below then shows that the stored loginTag reached the
		// server.
		Robolectric.buildActivity(MainViewActivity_.class).create(); // its submission runs before onResume
		assertTrue(Screens.await(BaseActivity::isSubmitOrgInfo));
		assertEquals("10001", server.get().getBindings().get(0).get("yyUserId"));
	}

	@Test
	public void refusedInfoSubmissionIsTriedThreeTimes() {
		MainViewActivity home = homeSignedOut();
		// Signed out, the binding is refused: submitCount climbs to three, stays there for another
		// second, and nothing is recorded.
		assertTrue(Screens.await(() -> home.submitCount == 3));
		Screens.settle(1000);
		assertEquals(3, home.submitCount);
		assertFalse(BaseActivity.isSubmitOrgInfo());
		assertTrue(server.get().getBindings().isEmpty());
	}
}
