/*
 * Shows a two-button confirm dialog inflated from view_dialog_phone, with a message line and
 * cancel and yes buttons. The constructors that take a context read the screen width from the
 * Activity and store it in width, which showChoose uses to size the dialog. Cancel only dismisses
 * the dialog; yes calls the DoConfirm set through setDoConfirm and then dismisses.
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

public class DialogPhoneView {

	Context context;

	public DialogPhoneView() {

	}

	/**
	 * The context must be an Activity, because getWidth and showChoose cast it.
	 */
	public DialogPhoneView(Context context) {
		this.context = context;
		getWidth();
	}

	private Dialog genderDialog;
	private String titleInfo;

	public DialogPhoneView(Context context, String titleInfo) {
		this.context = context;
		this.titleInfo = titleInfo;
		getWidth();
	}

	int width;

	/**
	 * Reads the default display's metrics through the Activity's window manager, then caches
	 * widthPixels in width as well as returning it.
	 */
	int getWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		return width = metric.widthPixels;
	}

	public void showChoose(String sendInfo) {
		View show = ((Activity) context).getLayoutInflater().inflate(
				R.layout.view_dialog_phone, null);
		genderDialog = new Dialog(context, R.style.genderDialog); // 创建Dialog并设置样式主题
		// An empty BitmapDrawable replaces the window's default background, so only the layout's
		// own background is drawn.
		genderDialog.getWindow().setBackgroundDrawable(
				new BitmapDrawable());

		genderDialog.setCanceledOnTouchOutside(false);
		genderDialog.setContentView(show);

		TextView tv_cancle = (TextView) show.findViewById(R.id.tv_cancle);
		TextView tv_yes = (TextView) show.findViewById(R.id.tv_yes);
		TextView send_info_id = (TextView) show
				.findViewById(R.id.send_info_id);
		// The message falls back in order: a non-empty sendInfo, then a non-empty titleInfo, then
		// the fixed prompt. For example, showChoose(null) with titleInfo "Call now?" shows "Call
		// now?".
		if (!"".equals(sendInfo) && sendInfo != null) {
			send_info_id.setText(sendInfo);
		} else if (!"".equals(titleInfo) && titleInfo != null) {
			send_info_id.setText(titleInfo);
		} else {
			send_info_id.setText("请选择！");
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
		genderDialog.show();
		// The size is set after show. With a stored width of 1080 the window is 980 pixels wide
		// and as tall as its content.
		genderDialog.getWindow().setLayout(width - 100,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// These calls run after show and override the false set before setContentView, so both
		// back presses and outside touches close the dialog.
		genderDialog.setCancelable(true);
		genderDialog.setCanceledOnTouchOutside(true);
	}

	public void setDoConfirm(DoConfirm doConfirm) {
		this.doConfirm = doConfirm;
	}

	DoConfirm doConfirm;

	public interface DoConfirm {
		void doConfirm();
	}

}
