/*
 * Covers the organization choice screen. It lists the server's organizations and, on a row tap,
 * stores the choice and opens home, or hands off to a partner app when the organization names a
 * package. open reaches the screen the way the launcher does for user 10001 with no signOrg, then
 * waits until rows exist and the shared progress dialog has closed. names and tap work on
 * organization names. The list shows three rows behind a show-more row until it is expanded, and
 * it puts organizations whose client is installed first.
 */
package com.branevio.highqualitycloudmall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.model.JxItemModel;
import com.branevio.highqualitycloudmall.model.Organization;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The organization choice lists the server's organizations and enters the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class MultiOrgChooseActivityTest {

	@Rule
	public MallServerRule server = new MallServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Makes the package manager report pkg as installed.
	 */
	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Opens the screen as the launcher does for a signed-in user with no organization, once its list is shown. */
	private MultiOrgChooseActivity open() {
		LockPatternUtils.saveLockPattern(app, "loginTag", "10001");
		Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Intent next = Screens.awaitStarted();
		assertEquals(MultiOrgChooseActivity.class.getName(), next.getComponent().getClassName());
		MultiOrgChooseActivity screen = Screens.launch(next);
		assertTrue(Screens.await(() -> list(screen).getCount() > 0 && !URLConfig.getProgress().isShowing()));
		return screen;
	}

	private static ListView list(MultiOrgChooseActivity screen) {
		return (ListView) screen.findViewById(R.id.org_list_id);
	}

	private static List<String> names(MultiOrgChooseActivity screen) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list(screen).getCount(); i++) {
			out.add(((Organization) list(screen).getItemAtPosition(i)).getOrgName());
		}
		return out;
	}

	private static void tap(MultiOrgChooseActivity screen, String orgName) {
		// A name that is not in the list gives position -1; the click passes a null view, so the
		// screen works from the position alone.
		int position = names(screen).indexOf(orgName);
		list(screen).performItemClick(null, position, position);
	}

	private static int moreRow(MultiOrgChooseActivity screen) {
		return screen.findViewById(R.id.ll_show_more_button_id).getVisibility();
	}

	@Test
	public void orgWithoutPackageIsStoredWithItsFeaturedItemsAndOpensHome() {
		MultiOrgChooseActivity screen = open();
		// This organization is entered directly: its number, name, icon URL and an isH5 of 0 are
		// stored, BaseActivity gets the organization, and its featured items come back as
		// openIid:main pairs.
		tap(screen, "惠享商旅");
		Intent home = Screens.awaitStarted();
		assertNotNull(home);
		assertEquals(MainViewActivity_.class.getName(), home.getComponent().getClassName());
		assertEquals("100003", LockPatternUtils.getLockPattern(app, "signOrg"));
		assertEquals("惠享商旅", LockPatternUtils.getLockPattern(app, "orgName"));
		assertEquals(server.get().getBaseUrl() + "img/org100003.png", LockPatternUtils.getLockPattern(app, "orgIcon"));
		assertEquals("0", LockPatternUtils.getLockPattern(app, "isH5"));
		assertEquals("100003", BaseActivity.getOrganization().getOrgNum());
		List<String> featured = new ArrayList<String>();
		for (JxItemModel item : BaseActivity.getJxItems()) {
			featured.add(item.getOpenIid() + ":" + item.getMain());
		}
		assertEquals(List.of("P300101:1", "P300102:2"), featured);
	}

	@Test
	public void showsThreeUntilShowMoreAndNoRowForThreeOrFewer() {
		MultiOrgChooseActivity screen = open();
		// Only three of the four organizations show; show more reveals the fourth and hides its
		// own row.
		assertEquals(List.of("优品会员中心", "城市生活", "惠享商旅"), names(screen));
		assertEquals(View.VISIBLE, moreRow(screen));
		screen.findViewById(R.id.ll_show_more_button_id).performClick();
		assertEquals(4, list(screen).getCount());
		assertEquals(View.GONE, moreRow(screen));

		// With the fourth organization removed, reopening shows three rows and no show-more row at
		// all.
		server.get().getData().getAsJsonArray("organizations").remove(3);
		screen = open();
		assertEquals(3, list(screen).getCount());
		assertEquals(View.GONE, moreRow(screen));
	}

	@Test
	public void showMoreRowReturnsOnResumeAndAFailedListClosesTheSpinner() {
		// Built directly, without a stored loginTag, the screen still loads its three rows.
		ActivityController<MultiOrgChooseActivity> c = Robolectric.buildActivity(MultiOrgChooseActivity.class).setup();
		MultiOrgChooseActivity screen = c.get();
		assertTrue(Screens.await(() -> list(screen).getCount() == 3));
		screen.findViewById(R.id.ll_show_more_button_id).performClick();
		// A full stop and resume reloads the list, which collapses back to three rows with the
		// show-more row visible.
		c.pause().stop().restart().start().resume();
		assertTrue(Screens.await(() -> list(screen).getCount() == 3));
		assertEquals(View.VISIBLE, moreRow(screen));

		server.get().stop();
		// With the server stopped the reload fails, and the spinner must still close.
		c.pause().stop().restart().start().resume();
		assertTrue(Screens.await(() -> !URLConfig.getProgress().isShowing()));
	}

	@Test
	public void orgsWithInstalledClientComeFirst() {
		// The two organizations with installed clients come before the rest, and the cut to three
		// rows applies after that ordering.
		install("com.yt.hz.citylife");
		install("com.example.partner.yuedong");
		assertEquals(List.of("悦动生活", "城市生活", "优品会员中心"), names(open()));
	}

	@Test
	public void orgWithPackageAndCachedOrgNumIsQueriedAndOpensHome() {
		// A key equal to organization number 100002, holding that number, counts as cached: the
		// tap queries the organization and opens home without the partner app.
		LockPatternUtils.saveLockPattern(app, "100002", "100002");
		tap(open(), "城市生活");
		Intent home = Screens.awaitStarted();
		assertEquals(MainViewActivity_.class.getName(), home.getComponent().getClassName());
		assertEquals("100002", BaseActivity.getOrganization().getOrgNum());
		assertEquals("城市生活", LockPatternUtils.getLockPattern(app, "orgName"));
		assertEquals("100002", LockPatternUtils.getLockPattern(app, "signOrg"));
		assertEquals(server.get().getBaseUrl() + "img/org100002.png", LockPatternUtils.getLockPattern(app, "orgIcon"));
	}

	@Test
	public void orgWithPackageOpensPartnerAppOrAsksToInstallIt() {
		MultiOrgChooseActivity screen = open();
		tap(screen, "城市生活");
		// Without the client, a toast asks for it and the screen stays open.
		assertEquals("请先安装城市生活App客户端", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		install("com.yt.hz.citylife");
		// open relaunches through the cover, so the new screen sees the installed package.
		screen = open();
		tap(screen, "城市生活");
		Intent partner = Screens.nextStarted();
		// With the client installed, the tap starts it with an access_tokenReq JSON extra naming
		// organization 100002.
		assertEquals("com.yt.hz.citylife", partner.getComponent().getPackageName());
		assertTrue(partner.getStringExtra("access_tokenReq").contains("\"orgNum\":\"100002\""));
	}
}
