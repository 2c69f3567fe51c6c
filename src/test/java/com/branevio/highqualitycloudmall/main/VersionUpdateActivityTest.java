/*
 * Checks the update flow against MallServerRule. Setup raises the server's versionCode to 2,
 * launches VersionUpdateActivity and waits for an UpdateOkDialog, which each test then answers. OK
 * must show a progress dialog and start a package installer on the downloaded file. Cancel must
 * exit with status -1 and leave the update preference at "old".
 */
package com.branevio.highqualitycloudmall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.model.UpdateOkDialog;
import com.branevio.highqualitycloudmall.util.PreferencesUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A newer version on the server is offered; OK downloads it and opens the installer, cancel keeps the old one and exits. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateActivityTest {

	@Rule
	public MallServerRule server = new MallServerRule();

	private Dialog offer;

	@Before
	public void offerVersion2() {
		server.get().getData().getAsJsonObject("version").addProperty("versionCode", "2");
		Screens.launch(VersionUpdateActivity.class);
		assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateOkDialog));
		offer = ShadowDialog.getLatestDialog();
		// The dialog's first text must name the offered version.
		assertTrue(Screens.texts(offer).get(0).startsWith("最新版本2"));
	}

	@Test
	public void okDownloadsAndOpensTheInstaller() throws Exception {
		offer.findViewById(R.id.updateOk).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		Intent installer = Screens.awaitStarted();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The downloaded file must match the APK in stubs/server/data, compared as text.
		assertEquals(Files.readString(Paths.get("stubs/server/data/mall.apk")),
				Files.readString(new File(installer.getData().getPath()).toPath()));
	}

	@Test
	public void cancelKeepsTheOldVersionAndExits() {
		// exitStatusOf stops the exit so the preference can still be checked afterwards.
		assertEquals(-1, PersonInfoActivityTest.exitStatusOf(() -> offer.findViewById(R.id.updateCancle).performClick()));
		assertEquals("old", PreferencesUtil.getUpate("update"));
	}
}
