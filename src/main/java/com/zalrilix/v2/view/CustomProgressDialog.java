/*
 * A wait dialog with no title, built from custom_progress_dialog and showing one message line.
 * Touching outside does not close it, and createDialog supplies a default loading text.
 */
package com.zalrilix.v2.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;

/**
 * 等待框：转圈和一行提示
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String msg) {
		super(context);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog);
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.tv_loadingmsg)).setText(msg);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context, "正在加载...");
	}
}
