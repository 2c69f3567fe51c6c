/*
 * Shows a confirm dialog from view_dialog_jifen_buy with a message, cancel and yes buttons, and a
 * third text view. That view's text can come from contentInfo, and tapping it calls doReadRole
 * without closing the dialog. The message falls back from sendInfo to titleInfo to the fixed
 * prompt. The window is 7/9 of the screen width measured at construction. Cancel only dismisses;
 * yes calls doConfirm and then dismisses.
 */
package com.branevio.highqualitycloudmall.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.main.R;

public class ItemDialogDoubleView {

	Context context;

	public ItemDialogDoubleView() {

	}

	public ItemDialogDoubleView(Context context) {
		this.context = context;
		getWidth();
	}

	private Dialog genderDialog;
	private String titleInfo;
	private String contentInfo;

	public ItemDialogDoubleView(Context context, String titleInfo,String contentInfo) {
		this.context = context;
		this.titleInfo = titleInfo;
		this.contentInfo = contentInfo;
		getWidth();
	}

	int width;

	/**
	 * Caches the Activity's display width in width and returns it.
	 */
	int getWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		return width = metric.widthPixels;
	}

	public void showView(String sendInfo) {
		View show = ((Activity) context).getLayoutInflater().inflate(
				R.layout.view_dialog_jifen_buy, null);
		genderDialog = new Dialog(context, R.style.genderDialog); // 创建Dialog并设置样式主题
		genderDialog.getWindow().setBackgroundDrawable(
				new BitmapDrawable());

		genderDialog.setCanceledOnTouchOutside(false);
		genderDialog.setContentView(show);

		TextView tv_cancle = (TextView) show.findViewById(R.id.tv_cancle);
		TextView tv_yes = (TextView) show.findViewById(R.id.tv_yes);
		TextView send_info_id = (TextView) show.findViewById(R.id.send_info_id);
		TextView role_btn__id = (TextView) show.findViewById(R.id.role_btn__id);
		// A non-empty sendInfo wins; otherwise a non-empty titleInfo is used; if both are empty or
		// null, the fixed prompt is shown.
		if (!"".equals(sendInfo) && sendInfo != null) {
			send_info_id.setText(sendInfo);
		} else if (!"".equals(titleInfo) && titleInfo != null) {
			send_info_id.setText(titleInfo);
		} else {
			send_info_id.setText("请选择！");
		}
		
		// An empty or null contentInfo leaves the text set in the layout.
		if (!"".equals(contentInfo) && contentInfo != null) {
			role_btn__id.setText(contentInfo);
		} 

		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				genderDialog.dismiss();
			}
		});

		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doConfirm.doConfirm();
				genderDialog.dismiss();
			}
		});
		
		role_btn__id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open, so the user can still confirm or cancel after doReadRole
				// runs.
				doConfirm.doReadRole();
			}
		});
		genderDialog.show();
		// This is integer arithmetic: with width 1080, 1080 * 7 / 9 = 840 pixels wide, and the
		// height wraps the content.
		genderDialog.getWindow().setLayout(width * 7 / 9,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// These run after show and override the earlier false, so back presses and outside touches
		// close the dialog.
		genderDialog.setCancelable(true);
		genderDialog.setCanceledOnTouchOutside(true);
	}

	public void setDoConfirm(DoConfirm doConfirm) {
		this.doConfirm = doConfirm;
	}

	DoConfirm doConfirm;

	/**
	 * doConfirm runs before the dialog is dismissed; doReadRole runs with the dialog still
	 * showing.
	 */
	public interface DoConfirm {
		void doConfirm();
		
		void doReadRole();
	}

}
