/*
 * Provides three helpers for the payment screens: a debug log line prefixed with a tag, an alert
 * with a single button, and a progress dialog that is returned already showing.
 */
package com.zalrilix.v2.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.zalrilix.v2.util.LOGManager;

/**
 * 支付宝支付的界面辅助：日志、提示框、进度框
 */
public class BaseHelper {

	public static void log(String tag, String info) {
		LOGManager.d(tag + ": " + info);
	}

	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		// The positive button has no listener, so pressing it only dismisses the alert.
		new AlertDialog.Builder(context).setIcon(icon).setTitle(strTitle).setMessage(strText)
				.setPositiveButton("确定", null).show();
	}

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		// The dialog is already on screen when it is returned, so the caller must dismiss it.
		return dialog;
	}
}
