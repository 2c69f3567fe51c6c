/*
 * Covers the sign-in screen. Its authorize button either sends an authorization request through
 * the messaging SDK or, when that client package is absent, shows a hint in the shared progress
 * dialog. Whether a request was sent is read from the logs under tag WXAPI, and Robolectric's
 * package manager shadow installs the client for one test.
 */
package com.branevio.highqualitycloudmall.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.cofig.URLConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The sign-in screen asks WeChat for authorization, or hints to install it. */
@RunWith(RobolectricTestRunner.class)
public class LoginAuthorizActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The progress dialog is static: leave none showing for the next test. */
	@After
	public void dismissProgress() {
		URLConfig.progressDismiss();
	}

	/**
	 * True only while the shared progress dialog is showing and contains the given text.
	 */
	private boolean progressShows(String text) {
		return URLConfig.getProgress().isShowing() && Screens.texts(URLConfig.getProgress()).contains(text);
	}

	/**
	 * Looks for the SDK's logged auth request with scope snsapi_userinfo.
	 */
	private boolean authRequested() {
		return ShadowLog.getLogsForTag("WXAPI").stream()
				.anyMatch(l -> l.msg.startsWith("sendReq SendAuth.Req scope=snsapi_userinfo"));
	}

	@Test
	public void withWeChatSendsAuthRequestAndLeavingDismissesProgress() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installing a package with this name makes the screen find the client.
		shadowOf(app.getPackageManager()).installPackage(wechat);
		ActivityController<LoginAuthorizActivity> c = Robolectric.buildActivity(LoginAuthorizActivity.class).setup();

		c.get().findViewById(R.id.login_authorize_btn).performClick();
		assertTrue(progressShows("获取授权中..."));
		assertTrue(authRequested());

		// Pausing and stopping the screen must close the progress dialog it opened.
		c.pause().stop();
		assertFalse(URLConfig.getProgress().isShowing());
	}

	@Test
	public void withoutWeChatHintsInstallAndLinksAreNotReady() {
		LoginAuthorizActivity screen = Screens.launch(LoginAuthorizActivity.class);
		screen.findViewById(R.id.login_authorize_btn).performClick();
		// Without the client, the hint takes the progress dialog's place and no request is sent.
		assertTrue(progressShows("亲,请安装微信客户端后登录"));
		assertFalse(authRequested());

		screen.findViewById(R.id.login_tv_btn_id).performClick();
		assertEquals("功能开发中...", ShadowToast.getTextOfLatestToast());
		// The reset keeps the second check from passing on the first toast's text.
		ShadowToast.reset();
		screen.findViewById(R.id.regist_tv_btn_id).performClick();
		assertEquals("功能开发中...", ShadowToast.getTextOfLatestToast());

		// The back button finishes the screen.
		screen.findViewById(R.id.back_btn_id).performClick();
		assertTrue(screen.isFinishing());
	}
}
