package com.valmelio.base.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class BaseDialog {

	/**
	 * Shows a spinning progress dialog with the message; the caller dismisses it.
	 */
	public static ProgressDialog showProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows the message with one button that closes it.
	 */
	public static void showAlertDialogEasy(Context context, String message) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
