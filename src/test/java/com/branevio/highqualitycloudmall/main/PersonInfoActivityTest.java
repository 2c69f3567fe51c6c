/*
 * Drives the profile screen against the server held by MallServerRule. Values stored through
 * LockPatternUtils before launch must appear on screen. A camera photo written through the app's
 * content provider must pass through CropImage and reach the server as an upload. The logout
 * button must clear the sign-in and end the process. Screens are launched with Screens.launch,
 * started intents are taken with Screens.nextStarted, and results are handed back by hand with
 * receiveResult; VersionUpdateActivityTest reuses exitStatusOf.
 */
package com.branevio.highqualitycloudmall.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.branevio.highqualitycloudmall.MallServerRule;
import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.phonetools.InternalStorageContentProvider;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

import mallserver.MallServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile shows what is stored, sends a camera photo through the crop to the server, opens its screens, logs out. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

	/**
	 * JUnit builds a new test instance, and so a new rule, for each test; the data, uploads and
	 * orders the assertions read come from that rule's server.
	 */
	@Rule
	public MallServerRule server = new MallServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void dropAnEarlierTestsProgress() {
		// Any RuntimeException from the dismissal is ignored, so a leftover dialog cannot fail the
		// next test's setup.
		try {
			URLConfig.progressDismiss(); // the app's one progress dialog may still belong to an earlier test's window
		} catch (RuntimeException stale) {
		}
	}

	/** Runs a tap that ends the process, stopping the exit; answers the status it asked for. */
	static int exitStatusOf(Runnable tap) {
		// Stays Integer.MIN_VALUE if the tap never asks to exit, so a caller comparing with 0 or
		// -1 then fails; the array lets the anonymous class write the status.
		int[] status = { Integer.MIN_VALUE };
		// Every permission check is allowed so only exit is intercepted; checkExit records the
		// status and throws, and the process keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit " + s);
			}
		});
		try {
			tap.run();
		} catch (SecurityException expected) {
		} finally {
			// Removing the manager in finally keeps later tests from running under it even if the
			// tap throws something else.
			System.setSecurityManager(null);
		}
		return status[0];
	}

	/**
	 * Clicks a row, launches the activity it started and checks that title is among the new
	 * window's texts; the new screen is returned so callers can act on it.
	 */
	private static Activity openFrom(Activity screen, int row, String title) {
		screen.findViewById(row).performClick();
		Activity next = Screens.launch(Screens.nextStarted());
		assertTrue(Screens.texts(next.getWindow().getDecorView()).contains(title));
		return next;
	}

	@Test
	public void showsStoredProfileAndOpensNicknameAndSexScreens() {
		// The profile reads these stored values on launch; sex "0" must display as the third text
		// asserted below.
		LockPatternUtils.saveLockPattern(app, "nickname", "小贝");
		LockPatternUtils.saveLockPattern(app, "sex", "0");
		LockPatternUtils.saveLockPattern(app, "headimgurl", server.get().getBaseUrl() + "img/head10001.png");
		PersonInfoActivity_ profile = Screens.launch(PersonInfoActivity_.class);
		ImageView head = (ImageView) profile.findViewById(R.id.user_head_img_id);
		// The head image comes from the server, so the test waits for a BitmapDrawable 96 pixels
		// wide; any other drawable or width keeps the wait going.
		assertTrue(Screens.await(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 96));
		assertTrue(Screens.texts(profile.getWindow().getDecorView()).containsAll(List.of("个人信息", "小贝", "女")));

		Activity nick = openFrom(profile, R.id.user_nick_name_editer_id, "昵称修改");
		assertNotNull(nick.findViewById(R.id.editTextNickName));
		nick.findViewById(R.id.back_btn_id).performClick();
		assertTrue(nick.isFinishing());
		Activity sex = openFrom(profile, R.id.sex_editer_id, "性别修改");
		sex.findViewById(R.id.back_btn_id).performClick();
		assertTrue(sex.isFinishing());
	}

	@Test
	public void cameraPhotoIsCroppedAndUploaded() throws Exception {
		PersonInfoActivity_ profile = Screens.launch(PersonInfoActivity_.class);
		// The head edit button opens a dialog whose photo button starts the camera intent.
		profile.findViewById(R.id.head_img_edite_id).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_btn_id).performClick();
		Intent camera = Screens.nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// no external storage here: the camera writes through the app's provider
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
		// (written through the provider's descriptor; closing the descriptor itself needs java.io opened to Robolectric)
		try (OutputStream out = new FileOutputStream(app.getContentResolver().openFileDescriptor(output, "rw").getFileDescriptor())) {
			// Writes a 40 by 20 JPEG into the provider's file, as a camera app does before
			// returning RESULT_OK.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Handing back the camera result makes the profile start the crop screen, picked up next.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = Screens.nextStarted();
		CropImage cropper = Screens.launch(crop);
		// The save button is found by its label, not an id, so the whole view tree is searched.
		tap(cropper.getWindow().getDecorView(), "保存");
		// The cropper's own result code and intent are passed back, so the profile sees exactly
		// what the crop screen set.
		shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		assertTrue(Screens.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("响应码：200")));
		MallServer.Upload upload = server.get().getUploads().get(0);
		assertEquals("pic", upload.field());
		// The uploaded bytes must equal temp_photo.jpg in the files dir.
		assertArrayEquals(Files.readAllBytes(new File(app.getFilesDir(), "temp_photo.jpg").toPath()), upload.data());
	}

	/**
	 * Depth-first search clicking every Button whose text equals text, not just the first match.
	 */
	private static void tap(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				tap(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}

	@Test
	public void logoutClearsSignInEndsScreensAndExits() {
		// A stored loginTag makes the logout observable: it must read empty afterwards.
		LockPatternUtils.saveLockPattern(app, "loginTag", "10001");
		PersonInfoActivity_ profile = Screens.launch(PersonInfoActivity_.class);
		// The nickname screen is opened first so the test can check that logout also finishes
		// screens above the profile.
		Activity nick = openFrom(profile, R.id.user_nick_name_editer_id, "昵称修改");

		// Logout must ask to exit with status 0; exitStatusOf stops the exit so the assertions
		// below still run.
		assertEquals(0, exitStatusOf(() -> profile.findViewById(R.id.user_login_out_btn_id).performClick()));
		assertEquals("", LockPatternUtils.getLockPattern(app, "loginTag"));
		assertTrue(profile.isFinishing());
		assertTrue(nick.isFinishing());
	}
}
