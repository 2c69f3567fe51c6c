/*
 * Shows a confirm-or-cancel dialog whose message is sendInfo, else titleInfo, else a fixed prompt.
 * Cancel only closes it. Confirm calls the DoConfirm handler set with setDoConfirm and then closes
 * it. Back or an outside touch also closes it without calling the handler.
 */
package com.branevio.highqualitycloudmall.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.main.R;

public class MineDialogChoose {
	private Dialog genderDialog;
	Context context;
	DoConfirm doConfirm;
	int width;
	private String titleInfo;
	public MineDialogChoose(){}
	public MineDialogChoose(Context context){
		this.context = context;
		getWidth();
	}
	public MineDialogChoose(Context context,String titleInfo) {
		this.context = context;
		this.titleInfo = titleInfo;
		getWidth();
	}

	/**
	 * Caches the screen width in pixels for showChoose; the context must be an Activity for the
	 * cast.
	 */
	int getWidth(){
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		return width = metric.widthPixels;
	}
	public void showChoose(String sendInfo) {
		View show = ((Activity) context).getLayoutInflater().inflate(R.layout.view_send_is_confirm, null);
		genderDialog = new Dialog(context, R.style.genderDialog);
		genderDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		genderDialog.setCanceledOnTouchOutside(false);
		genderDialog.setContentView(show);
		TextView tv_cancle = (TextView) show.findViewById(R.id.tv_cancle);
		TextView tv_yes = (TextView) show.findViewById(R.id.tv_yes);
		TextView send_info_id = (TextView) show.findViewById(R.id.send_info_id);
		if (!"".equals(sendInfo) && sendInfo != null) {
			send_info_id.setText(sendInfo);
		}else{
			if(!"".equals(this.titleInfo) && this.titleInfo != null){
				send_info_id.setText(this.titleInfo);
			}else{
				send_info_id.setText("请选择！");
			}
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
				// setDoConfirm must have been called before this tap, as doConfirm is used without
				// a null check.
				doConfirm.doConfirm();
				genderDialog.dismiss();

			}
		});
		genderDialog.show();
		// The screen width less 100 pixels, e.g. a 1080-pixel screen gives a 980-pixel dialog.
		genderDialog.getWindow().setLayout(width - 100, LayoutParams.WRAP_CONTENT);
		genderDialog.setCancelable(true);
		genderDialog.setCanceledOnTouchOutside(true);
	}


	public void setDoConfirm(DoConfirm doConfirm) {
		this.doConfirm = doConfirm;
	}

	public interface DoConfirm {
		void doConfirm();
	}

}
