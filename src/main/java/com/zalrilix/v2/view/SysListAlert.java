/*
 * Wraps a list AlertDialog that reports an item tap with a caller-chosen id and the tapped index,
 * so one listener can serve several such dialogs. The dialog is built in the constructor and shown
 * by show().
 */
package com.zalrilix.v2.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 列表选择框：选中一项时回调 onListAlertClick(id, which)，id 区分是哪个选择框
 */
public class SysListAlert {

	public interface OnListAlertClickListener {
		void onListAlertClick(int id, int which);
	}

	private AlertDialog dialog;

	public SysListAlert(Context context, final int id, String title, String[] items,
			final OnListAlertClickListener listener) {
		dialog = new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// listener is called without a null check, so it must be non-null.
				listener.onListAlertClick(id, which);
			}
		}).create();
	}

	public void show() {
		dialog.show();
	}
}
