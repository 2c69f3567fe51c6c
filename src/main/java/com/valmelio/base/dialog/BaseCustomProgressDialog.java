package com.valmelio.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * <p>
 * SDK自定义加载进读条
 * </p>
 *
 */
public class BaseCustomProgressDialog extends Dialog {

	
	private ImageView loadingImageView;
	private Context mContext;
	private AnimationDrawable animationDrawable;
	private int mAnimId;
	/**
	 * This holds the dialog made by the last create(). A later create() replaces it, and dismiss()
	 * on any instance that was shown clears it.
	 */
	private static BaseCustomProgressDialog customProgressDialog = null;

	/**
	 * <p>
	 * 自定义弹出进读条构造方法
	 * </p>
	 * 
	 * @param pContext 上下文对象
	 * @param pAnimId  动画ID
	 */
	private BaseCustomProgressDialog(Context pContext, int pAnimId) {
		super(pContext);
		this.mContext = pContext;
		this.mAnimId = pAnimId;
	}

	/**
	 * The animation id is set as the ImageView background. It must be an animation-list drawable,
	 * because onWindowFocusChanged casts it to AnimationDrawable.
	 */
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		RelativeLayout layout = new RelativeLayout(mContext);
		setContentView(layout);
		loadingImageView = new ImageView(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingImageView.setLayoutParams(layoutParams);
		loadingImageView.setBackgroundResource(mAnimId);
		layout.addView(loadingImageView);
	}

	/**
	 * <p>
	 * 创建弹出框
	 * </p>
	 * @param pContext 上下文对象
	 * @param pAnimId  动画对象
	 * @return
	 */
	public static BaseCustomProgressDialog create(Context pContext, int pAnimId) {
		customProgressDialog = new BaseCustomProgressDialog(pContext, pAnimId);
		customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customProgressDialog.setCancelable(true);
		customProgressDialog.setCanceledOnTouchOutside(true);
		customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return customProgressDialog;
	}

	/**
	 * The animation starts here rather than in onCreate, because an AnimationDrawable started
	 * before its view is attached to a window does not run. This returns early once this dialog
	 * has been dismissed.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (this.loadingImageView == null) {
			return;
		}
		this.animationDrawable = ((AnimationDrawable) this.loadingImageView.getBackground());
		this.animationDrawable.start();
	}

	public void dismiss() {
		// loadingImageView is non-null only after onCreate, so the references are cleared only for
		// a dialog that was shown.
		if (this.loadingImageView != null) {
			this.animationDrawable = null;
			this.loadingImageView = null;
			customProgressDialog = null;
		}
		System.gc();
		super.dismiss();
		return;
	}

}
