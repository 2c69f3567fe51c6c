/*
 * Shows a confirmation dialog which, when given a score, counts down about five seconds and
 * rewrites its message each second with the score and the seconds left. showView builds the dialog
 * and starts a MyCount timer. Each onTick calls setDownTimer, which writes HTML into the
 * send_info_id view that showView stored. Without a score, the message is titleInfo or a fixed
 * prompt. The confirm button runs the ToConfirm callback set through setDoConfirm, cancels the
 * timer and closes the dialog.
 */
package com.branevio.highqualitycloudmall.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.branevio.highqualitycloudmall.main.R;

public class ItemDialogToView {
	private Dialog genderDialog;
	Context context;
	String productScore;
	ToConfirm doConfirm;
	int width;
	private String titleInfo;
	MyCount mc;
	public ItemDialogToView(){}
	public ItemDialogToView(Context context){
		this.context = context;
		getWidth();
	}
	public ItemDialogToView(Context context,String titleInfo) {
		this.context = context;
		this.titleInfo = titleInfo;
		getWidth();
	}

	/**
	 * Reads the display width in pixels into the width field, which showView later scales; the
	 * cast means the context must be an Activity.
	 */
	int getWidth(){
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		return width = metric.widthPixels;
	}
	public void showView(String sendInfo) {
		View show = ((Activity) context).getLayoutInflater().inflate(R.layout.view_dialog_jifen_to, null);
		genderDialog = new Dialog(context, R.style.genderDialog);
		genderDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		genderDialog.setCanceledOnTouchOutside(false);
		genderDialog.setContentView(show);
		TextView tv_btn_to = (TextView) show.findViewById(R.id.tv_btn_to);
		send_info_id = (TextView) show.findViewById(R.id.send_info_id);
		// 5500 ms with 1000 ms ticks: the first tick sees about 5500 ms left, so setDownTimer
		// shows 5, then 4 and so on.
		mc = new MyCount(5500,1000);
		// The timer runs only with a score, so the fallback text stays.
		if (!"".equals(sendInfo) && sendInfo != null) {
			productScore = sendInfo;
			mc.start();
		}else{
			if(!"".equals(this.titleInfo) && this.titleInfo != null){
				send_info_id.setText(this.titleInfo);
			}else{
				send_info_id.setText("请选择！");
			}
		}
		tv_btn_to.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setDoConfirm must have been called before this tap; the timer is cancelled
				// before dismissing so no later tick rewrites the message.
				doConfirm.doConfirm();
				mc.cancel();
				genderDialog.dismiss();

			}
		});
		genderDialog.show();
		// Size is applied after show(); a 1080-pixel-wide screen gives 1080 * 7 / 9 = 840 pixels.
		// The lines below override the earlier false setting, so back and outside touches then
		// close it.
		genderDialog.getWindow().setLayout(width * 7 / 9, LayoutParams.WRAP_CONTENT);
		genderDialog.setCancelable(true);
		genderDialog.setCanceledOnTouchOutside(true);
	}
	/**
	 * Assigned only in showView, so setDownTimer must not run before showView has built the view.
	 */
	public TextView send_info_id;
	/** 定时器 **/
	void setDownTimer(String time) {

		// Html.fromHtml applies the font colors: the score text in #595959 and the seconds in
		// #FE142F.
		String contentHtml = "";
		contentHtml = contentHtml + "<label style='font-size:16px;'>";
		contentHtml = contentHtml +"<font color=#595959>";
		contentHtml = contentHtml + "已扣除";
		contentHtml = contentHtml +productScore+"积分,";
		contentHtml = contentHtml + "</font>";
		contentHtml = contentHtml +"<font color=#FE142F>";
		contentHtml = contentHtml +time;
		contentHtml = contentHtml + "</font>";
		contentHtml = contentHtml +"<font color=#595959>";
		contentHtml = contentHtml + "秒后将自动跳转淘宝";
		contentHtml = contentHtml+"</font>";
		contentHtml = contentHtml+"</label>";

		send_info_id.setText(Html.fromHtml(contentHtml));
	}
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			setDownTimer(millisUntilFinished / 1000 + "");
		}
	}

	public void dismissDialog() {
			genderDialog.dismiss();
	}


	public void setDoConfirm(ToConfirm doConfirm) {
		this.doConfirm = doConfirm;
	}

	public interface ToConfirm {
		void doConfirm();
	}

}
