/*
 * Shows a translucent dialog whose iv_frame background plays the frame animation dialog_gif_anim.
 * showGifView builds a new dialog and animation on each call and starts the animation.
 * dismissGifView stops the animation and dismisses the dialog from the most recent call. The
 * context must be an Activity, because it is cast to get the layout inflater.
 */
package com.branevio.highqualitycloudmall.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.branevio.highqualitycloudmall.main.R;

public class ItemDialogGifView {

	Context context;

	public ItemDialogGifView() {
	}

	public ItemDialogGifView(Context context) {
		this.context = context;
	}

	private Dialog genderDialog;
	private AnimationDrawable frameAnim;

	@SuppressLint("InflateParams")
	public void showGifView() {
		View show = ((Activity) context).getLayoutInflater().inflate(
				R.layout.view_dialog_jifen_gif, null);
		// The resource must define an AnimationDrawable, or this cast throws a ClassCastException.
		frameAnim = (AnimationDrawable) context.getResources().getDrawable(
		R.drawable.dialog_gif_anim);
		ImageView iv_frame = (ImageView) show.findViewById(R.id.iv_frame);
		iv_frame.setBackgroundDrawable(frameAnim);
		genderDialog = new Dialog(context, R.style.translucent); // 创建Dialog并设置样式主题
		genderDialog.setContentView(show);
		genderDialog.show();
		// Started after show, the animation runs while the dialog is visible.
		start();
		// Back presses and outside touches can also close the dialog.
		genderDialog.setCancelable(true);
		genderDialog.setCanceledOnTouchOutside(true);
	}

	public void dismissGifView() {
		stop();
		genderDialog.dismiss();
	}

	/**
	 * 开始播放动画.
	 */
	protected void start() {
		// Starts only when the animation exists and is not already running, so repeated calls do
		// not restart it. The first log line reads frame index 5, so the animation needs at least
		// six frames.
		if (null != frameAnim && !frameAnim.isRunning()) {
			frameAnim.start();
			Log.i("main", "index 为5的帧持续时间为：" + frameAnim.getDuration(5) + "毫秒");
			Log.i("main", "当前AnimationDrawable一共有" + frameAnim.getNumberOfFrames()
					+ "帧");
		}
	}

	/**
	 * 关闭动画.
	 */
	protected void stop() {
		// Stops only a running animation, so calling this twice is harmless.
		if (null != frameAnim && frameAnim.isRunning()) {
			frameAnim.stop();
		}
	}

}
