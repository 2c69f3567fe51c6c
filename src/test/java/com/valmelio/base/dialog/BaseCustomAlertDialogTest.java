/*
 * Builds a BaseCustomAlertDialog in the app's example layout with a title, a two-line message and
 * two buttons. It then checks the shown texts, the negative button's text color and that each
 * click listener runs.
 */
package com.valmelio.base.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;

import com.branevio.highqualitycloudmall.Screens;
import com.branevio.highqualitycloudmall.main.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The builder shows what it is given in the caller's layout with the dialog_* ids. */
@RunWith(RobolectricTestRunner.class)
public class BaseCustomAlertDialogTest {

	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final List<String> clicks = new ArrayList<String>();

	@Test
	public void showsTitleMessageAndButtonsThatCallBack() {
		BaseCustomAlertDialog dialog = new BaseCustomAlertDialog.Builder(activity, R.layout.example_custom_alert_dialog)
				.setTitle("提示").setMessage("确定删除该订单吗?\n删除后无法恢复")
				.setDialogType(BaseCustomAlertDialog.DIALOGTYPE_TXT_MULTI)
				.setPositiveButton("确定", R.drawable.bg_nomal_btn, v -> clicks.add("ok"))
				.setNegativeButton("取消", R.drawable.bg_round_corner_btn, R.color.app_red_color, v -> clicks.add("no"))
				.create();
		dialog.show();
		// The message keeps its line break, and the texts come title first, then message, then
		// positive and negative buttons.
		assertEquals(Arrays.asList("提示", "确定删除该订单吗?\n删除后无法恢复", "确定", "取消"), Screens.texts(dialog));
		Button no = (Button) dialog.findViewById(R.id.dialog_contorl_negative);
		// The color resource passed with the negative button becomes its text color.
		assertEquals(0xFFE8453C, no.getCurrentTextColor());

		dialog.findViewById(R.id.dialog_contorl_positive).performClick();
		no.performClick();
		// The listeners run in click order, positive first.
		assertEquals(Arrays.asList("ok", "no"), clicks);
	}
}
