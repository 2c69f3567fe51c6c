/*
 * Shows a version-update dialog with a scrolling message, an optional version label and two
 * buttons. Each button calls its DoConfirm method and then closes the dialog. The message comes
 * from sendInfo, then titleInfo, then a fixed prompt. Once shown, back and outside touches are
 * ignored, so only the buttons end it. A handler must be set with setDoConfirm before either
 * button is tapped, and the context must be an Activity.
 */
package com.branevio.highqualitycloudmall.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.main.R;
import com.branevio.highqualitycloudmall.util.Util;

/**
 * Dialog版本更新
 */
public class ItemDialogVersionView {
	private Dialog genderDialog;
	Context context;
	DoConfirm doConfirm;
	int width;
	private String titleInfo;
	public ItemDialogVersionView(){}
	public ItemDialogVersionView(Context context){
		this.context = context;
		getWidth();
	}
	public ItemDialogVersionView(Context context,String titleInfo) {
		this.context = context;
		this.titleInfo = titleInfo;
		getWidth();
	}

	int getWidth(){
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		return width = metric.widthPixels;
	}
	public void showChoose(String sendInfo ,String dialogTitle) {
		View show = ((Activity) context).getLayoutInflater().inflate(R.layout.view_dialog_version_info, null);
		genderDialog = new Dialog(context, R.style.genderDialog);
		genderDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		genderDialog.setCanceledOnTouchOutside(false);
		genderDialog.setContentView(show);
		TextView tv_cancle = (TextView) show.findViewById(R.id.tv_cancle);//取消
		TextView tv_yes = (TextView) show.findViewById(R.id.tv_yes); //确定
		TextView send_info_id = (TextView) show.findViewById(R.id.send_info_id);
		// Lets a long message be scrolled within the text view.
		send_info_id.setMovementMethod(ScrollingMovementMethod.getInstance());
		TextView version_code_id = (TextView) show.findViewById(R.id.version_code_id);//版本code
		// The label is set only when Util.checkEmpty reports dialogTitle as not empty; otherwise
		// the layout's own text stays.
		if(!Util.checkEmpty(dialogTitle)){
			version_code_id.setText("新版本"+dialogTitle);
		}
		// Empty and null are treated alike: either falls back to titleInfo, and if that is also
		// empty or null, to the fixed prompt.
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
		// Width is 7/9 of the screen measured at construction, e.g. 720 pixels gives 560, applied
		// after show().
		genderDialog.getWindow().setLayout(width * 7 / 9, LayoutParams.WRAP_CONTENT);
		genderDialog.setCancelable(false);
		genderDialog.setCanceledOnTouchOutside(false);
	}


	public void setDoConfirm(DoConfirm doConfirm) {
		this.doConfirm = doConfirm;
	}

	public interface DoConfirm {
		void doConfirm();
		void doCancel();
	}

}
