/*
 * Builds a confirm dialog whose OK and Cancel buttons both go to one listener, which tells them
 * apart by which: DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. The dialog is created but
 * not shown.
 */
package com.zalrilix.v2.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalrilix.lifenumber.R;

/**
 * 常用对话框
 */
public class DialogManager {

	/** 确定、取消两个按钮的提示框，两个按钮都回调 onClickListener（which 区分） */
	public static AlertDialog createMessageDialog2(DialogInterface.OnClickListener onClickListener, Context context, String msg) {
		return new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(R.string.ok, onClickListener)
				.setNegativeButton(R.string.cancel, onClickListener).create();
	}
}
