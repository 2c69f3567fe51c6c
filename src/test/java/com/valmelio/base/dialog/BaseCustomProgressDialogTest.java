package com.valmelio.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;

import com.branevio.highqualitycloudmall.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The progress dialog shows the caller's frame animation and runs it once its window has focus. */
@RunWith(RobolectricTestRunner.class)
public class BaseCustomProgressDialogTest {

	@Test
	public void showsAndRunsTheFrameAnimation() {
		BaseCustomProgressDialog dialog = BaseCustomProgressDialog.create(Robolectric.setupActivity(Activity.class),
				R.drawable.dialog_gif_anim);
		dialog.show();
		dialog.onWindowFocusChanged(true); // as the window manager does once it is shown
		ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
		AnimationDrawable frames = (AnimationDrawable) ((ViewGroup) content.getChildAt(0)).getChildAt(0).getBackground();
		assertEquals(6, frames.getNumberOfFrames());
		assertTrue(frames.isRunning());
	}
}
