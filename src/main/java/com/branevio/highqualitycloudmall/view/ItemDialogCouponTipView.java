/*
 * Shows a full-screen coupon tip dialog with two image buttons and no other way to close it. The
 * btn_see_id button calls doCancel and the btn_no_tip_id button calls doConfirm on the
 * CouponDoConfirm set by setDoConfirm, and each then dismisses the dialog. The constructors that
 * take a context measure the screen width, but the window is sized to MATCH_PARENT in both
 * directions.
 */
package com.branevio.highqualitycloudmall.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branevio.highqualitycloudmall.main.R;

public class ItemDialogCouponTipView {

	Context context;

	public ItemDialogCouponTipView() {

	}

	public ItemDialogCouponTipView(Context context) {
		this.context = context;
		getWidth();
	}

	private Dialog genderDialog;
	private String titleInfo;

	public ItemDialogCouponTipView(Context context, String titleInfo) {
		this.context = context;
		this.titleInfo = titleInfo;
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

	public void showChoose(String sendInfo) {
		View show = ((Activity) context).getLayoutInflater().inflate(
				R.layout.view_dialog_coupon_tip, null);
		genderDialog = new Dialog(context, R.style.genderDialog1); // 创建Dialog并设置样式主题
		// An empty BitmapDrawable replaces the window's default background.
		genderDialog.getWindow().setBackgroundDrawable(
				new BitmapDrawable());
		genderDialog.setCanceledOnTouchOutside(false);
		genderDialog.setContentView(show);

		ImageView seeBtn = (ImageView) show.findViewById(R.id.btn_see_id);
		ImageView noTipBtn = (ImageView) show
				.findViewById(R.id.btn_no_tip_id);

		seeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button reports doCancel, not doConfirm, before dismissing.
				doConfirm.doCancel();
				genderDialog.dismiss();
			}
		});

		noTipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doConfirm.doConfirm();
				genderDialog.dismiss();
			}
		});
		genderDialog.show();
		// The size is set after show, so the window fills the screen in both directions.
		genderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The back key and outside touches cannot close the dialog, so only the two buttons
		// dismiss it.
		genderDialog.setCancelable(false);
		genderDialog.setCanceledOnTouchOutside(false);
	}

	public void setDoConfirm(CouponDoConfirm doConfirm) {
		this.doConfirm = doConfirm;
	}

	CouponDoConfirm doConfirm;

	/**
	 * The callbacks run before the dialog is dismissed.
	 */
	public interface CouponDoConfirm {
		void doCancel();

		void doConfirm();
	}

}
