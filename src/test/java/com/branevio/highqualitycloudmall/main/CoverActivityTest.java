/*
 * Drives the launcher screen under Robolectric against the MallServerRule server and checks which
 * screen it starts next. Each test launches the app's launch intent through Screens, then reads
 * the next started intent to see where the cover went. Routing depends on the loginTag and signOrg
 * values written with LockPatternUtils before launch, and on the version object in the server's
 * data, which tests edit in place first. The rule field is created anew for each test, so edits
 * and stop() calls reach only that test.
 */
package com.branevio.highqualitycloudmall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.base.BaseActivity;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launcher routes by what is stored, offers updates and copes without network. */
@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

	@Rule
	public MallServerRule server = new MallServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Launches the app the way the home launcher does and answers the class name of the screen the
	 * cover started; fails when Screens.awaitStarted returns nothing.
	 */
	private String launchAndAwaitNext() {
		Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Intent next = Screens.awaitStarted();
		assertNotNull("no screen followed the cover", next);
		return next.getComponent().getClassName();
	}

	@Test
	public void routesBySignInAndOrganization() {
		// With nothing stored, the cover sends the user to sign-in.
		assertEquals(LoginAuthorizActivity.class.getName(), launchAndAwaitNext());

		// A stored loginTag without a signOrg leads to the organization choice.
		LockPatternUtils.saveLockPattern(app, "loginTag", "10001");
		assertEquals(MultiOrgChooseActivity.class.getName(), launchAndAwaitNext());

		// With both values stored, the cover goes home, sets BaseActivity's organization and
		// stores its name under orgName.
		LockPatternUtils.saveLockPattern(app, "signOrg", "100001");
		assertEquals(MainViewActivity_.class.getName(), launchAndAwaitNext());
		assertEquals("100001", BaseActivity.getOrganization().getOrgNum());
		assertEquals(BaseActivity.getOrganization().getOrgName(), LockPatternUtils.getLockPattern(app, "orgName"));

		// A signOrg of 100009 leads back to the choice rather than home.
		LockPatternUtils.saveLockPattern(app, "signOrg", "100009");
		assertEquals(MultiOrgChooseActivity.class.getName(), launchAndAwaitNext());
	}

	@Test
	public void goesOnWhenTheVersionReplyLacksAFieldOrTheServerIsDown() {
		// A version reply missing versionCode must not stop the cover from going on to sign-in.
		server.get().getData().getAsJsonObject("version").remove("versionCode");
		assertEquals(LoginAuthorizActivity.class.getName(), launchAndAwaitNext());

		// The base URL is read before the server stops, so the test can show that the failed
		// version request leaves it unchanged.
		String serviceUrl = URLConfig.service_urls;
		server.get().stop();
		assertEquals(LoginAuthorizActivity.class.getName(), launchAndAwaitNext());
		assertEquals(serviceUrl, URLConfig.service_urls);
	}

	@Test
	public void accessTokenExtraIsStored() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// access_info is itself a JSON string inside the JSON extra, hence the doubled escaping;
		// the asserts run right after launch with no wait, so the cover stores the values while it
		// starts.
		launcher.putExtra("access_tokenRes", "{\"access_code\":\"1\",\"access_info\":\"{\\\"accessToken\\\":\\\"t1\\\","
				+ "\\\"userId\\\":\\\"10001\\\",\\\"orgNum\\\":\\\"100003\\\",\\\"headImageUrl\\\":\\\"\\\"}\"}");
		Screens.launch(launcher);
		assertEquals("t1", LockPatternUtils.getLockPattern(app, "accessToken"));
		assertEquals("10001", LockPatternUtils.getLockPattern(app, "userId"));
		assertEquals("100003", LockPatternUtils.getLockPattern(app, "signOrg"));
	}

	@Test
	public void newerVersionDownloadsAndOpensInstaller() throws Exception {
		// A versionCode of 2 is treated as newer, so the cover shows an update dialog instead of
		// moving on.
		server.get().getData().getAsJsonObject("version").addProperty("versionCode", "2");
		Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Screens.texts(dialog).contains("新版本2"));
		// Confirming downloads the package from the server and starts a view intent on the saved
		// file.
		dialog.findViewById(R.id.tv_yes).performClick();

		Intent installer = Screens.awaitStarted();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The saved file's text must equal the server's file, which shows the download arrived
		// whole.
		assertEquals(Files.readString(Paths.get("stubs/server/data/mall.apk")),
				Files.readString(new File(installer.getData().getPath()).toPath()));
	}

	@Test
	public void cancellingAnOptionalUpdateGoesOn() {
		server.get().getData().getAsJsonObject("version").addProperty("versionCode", "2");
		Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() != null));
		// tv_cancle is the dialog's cancel button; cancelling an optional update goes on to
		// sign-in.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
		assertEquals(LoginAuthorizActivity.class.getName(), Screens.awaitStarted().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkToastsThenGoesHome() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The toast is already showing when launch returns.
		assertEquals("\u5f53\u524d\u624b\u673a\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e",
				ShadowToast.getTextOfLatestToast());
		// Idling the main looper for three seconds runs the delayed move home, so nextStarted can
		// read it without waiting.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(MainViewActivity_.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}
}
