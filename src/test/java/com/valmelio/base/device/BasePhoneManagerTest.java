/*
 * Checks BasePhoneManager's static readers against Robolectric's default package: version code 1
 * and name "1.0". It also checks that a package counts as installed only after it is added to the
 * package manager shadow, and that the device info model equals Build.MODEL.
 */
package com.valmelio.base.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Versions, installed packages and device information. */
@RunWith(RobolectricTestRunner.class)
public class BasePhoneManagerTest {

	@Test
	public void readsVersionsInstalledAppsAndDeviceInfo() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(1, BasePhoneManager.getVerCode(app));
		assertEquals("1.0", BasePhoneManager.getVerName(app));
		assertFalse(BasePhoneManager.isAppInstalled(app, "com.tencent.mm"));
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// Adds the package to Robolectric's package manager so the next check finds it installed.
		shadowOf(app.getPackageManager()).installPackage(wx);
		assertTrue(BasePhoneManager.isAppInstalled(app, "com.tencent.mm"));
		assertEquals(Build.MODEL, BasePhoneManager.getDeviceInfor(app).model);
	}
}
