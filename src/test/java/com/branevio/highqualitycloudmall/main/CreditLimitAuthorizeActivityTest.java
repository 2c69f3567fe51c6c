/*
 * Checks the credit-limit screen. A submitted phone number is posted to the server, and the HTML
 * reply is passed to YoubeiWebViewActivity in the info extra, which loads it into its web view.
 * Each test launches the screen, types into editTextPhoneNum and clicks submit; a blank number is
 * refused with a toast, and a stopped server leads to no next screen.
 */
package com.branevio.highqualitycloudmall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The phone number is posted to youbei_test and the server's page is shown; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class CreditLimitAuthorizeActivityTest {

	@Rule
	public MallServerRule server = new MallServerRule();

	/**
	 * Runs before each test so that a submit here does not meet a progress dialog left over from
	 * another test.
	 */
	@Before
	public void dropAnEarlierTestsProgress() {
		try {
			URLConfig.progressDismiss(); // the app's one progress dialog may still belong to an earlier test's window
		} catch (RuntimeException stale) {
		}
	}

	@Test
	public void phoneNumberOpensTheServersPage() {
		// The screen is opened as signed-in user 10001.
		LockPatternUtils.saveLockPattern(RuntimeEnvironment.getApplication(), "loginTag", "10001");
		CreditLimitAuthorizeActivity screen = Screens.launch(CreditLimitAuthorizeActivity.class);
		((EditText) screen.findViewById(R.id.editTextPhoneNum)).setText("13912345678");
		screen.findViewById(R.id.submit_info_btn_id).performClick();

		Intent page = Screens.awaitStarted();
		assertEquals(YoubeiWebViewActivity.class.getName(), page.getComponent().getClassName());
		String html = page.getStringExtra("info");
		// The page is the assertion message, so a failure prints it; it must carry the entered
		// number and the amount 5000.
		assertTrue(html, html.contains("小贝") && html.contains("13912345678") && html.contains("5000"));
		YoubeiWebViewActivity web = Screens.launch(page);
		// The web view must receive exactly the extra's HTML through loadDataWithBaseURL.
		assertEquals(html, shadowOf((WebView) web.findViewById(R.id.youbei_web_view_id)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void failedRequestOpensNoPage() {
		CreditLimitAuthorizeActivity screen = Screens.launch(CreditLimitAuthorizeActivity.class);
		// The server stops only after the screen is up, so the submit request is the one that
		// fails.
		server.get().stop();
		((EditText) screen.findViewById(R.id.editTextPhoneNum)).setText("13912345678");
		screen.findViewById(R.id.submit_info_btn_id).performClick();
		// settle lets the failed request finish; a null next intent means no page was opened.
		Screens.settle(1000);
		assertNull(Screens.nextStarted());
	}

	@Test
	public void emptyPhoneNumberIsRefused() {
		CreditLimitAuthorizeActivity screen = Screens.launch(CreditLimitAuthorizeActivity.class);
		((EditText) screen.findViewById(R.id.editTextPhoneNum)).setText("  ");
		screen.findViewById(R.id.submit_info_btn_id).performClick();
		assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
		Screens.settle(500);
		assertNull(Screens.nextStarted());
	}
}
