/*
 * Starts the about screen and the channel-list screen directly, without a server, and checks what
 * they show.
 */
package com.branevio.highqualitycloudmall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.branevio.highqualitycloudmall.Screens;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The about page shows the app's name and version; the channel list opens empty. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	@Test
	public void showsNameAndVersionAndGoesBack() {
		AboutUsActivity about = Screens.launch(AboutUsActivity.class);
		// containsAll lets other texts appear on the screen besides these three.
		assertTrue(Screens.texts(about.getWindow().getDecorView()).containsAll(List.of("关于我们", "云商城", "版本号：1.0")));
		about.findViewById(R.id.back_btn_id).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void channelListOpensEmpty() {
		ChannelListActivity channels = Screens.launch(ChannelListActivity.class);
		// No child under the content frame means the screen put no layout of its own there when it
		// was created.
		assertEquals(0, ((ViewGroup) channels.findViewById(android.R.id.content)).getChildCount());
	}
}
