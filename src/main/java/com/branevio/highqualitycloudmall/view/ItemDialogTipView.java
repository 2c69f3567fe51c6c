/*
 * Shows a confirm dialog from view_dialog_info with a message and cancel and yes buttons. The
 * dialog cannot be dismissed except through those buttons. Cancel calls doCancel and yes calls
 * doConfirm on the DoConfirm set by setDoConfirm, and each then dismisses the dialog. The message
 * falls back from sendInfo to titleInfo to the fixed prompt. The width is 7/9 of the screen width
 * read at construction.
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

public class ItemDialogTipView {

	Context context;

	public ItemDialogTipView() {

	}

	public ItemDialogTipView(Context context) {
		this.context = context;
		getWidth();
	}

	private Dialog genderDialog;
	private String titleInfo;

	public ItemDialogTipView(Context context, String titleInfo) {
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
				R.layout.view_dialog_info, null);
		genderDialog = new Dialog(context, R.style.genderDialog); // 创建Dialog并设置样式主题
		genderDialog.getWindow().setBackgroundDrawable(
				new BitmapDrawable());

		genderDialog.setCanceledOnTouchOutside(false);
		genderDialog.setContentView(show);

		TextView tv_cancle = (TextView) show.findViewById(R.id.tv_cancle);
		TextView tv_yes = (TextView) show.findViewById(R.id.tv_yes);
		TextView send_info_id = (TextView) show
				.findViewById(R.id.send_info_id);
		// Empty and null are treated alike at both levels of the fallback.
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
				doConfirm.doCancel();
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
		// With width 1080, 1080 * 7 / 9 = 840 pixels wide, and the height wraps the content.
		genderDialog.getWindow().setLayout(width * 7 / 9,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The back key and outside touches cannot close the dialog, so a DoConfirm callback always
		// runs before it closes.
		genderDialog.setCancelable(false);
		genderDialog.setCanceledOnTouchOutside(false);
	}

	public void setDoConfirm(DoConfirm doConfirm) {
		this.doConfirm = doConfirm;
	}

	DoConfirm doConfirm;

	public interface DoConfirm {
		void doCancel();

		void doConfirm();
	}

}
