/*
 * Builds a dialog at run time with a title line, a message and one row of equally wide buttons,
 * one button per string given. Tapping any button closes the dialog and then passes that button,
 * its text and the caller's type code to one listener.
 */
package com.zalrilix.v2.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、内容与一排按钮，点按钮时回调 onDialogItemClick(按钮, 按钮文字, type)
 */
public class ZalrilixDialog extends Dialog {

	public interface OnDialogClickListener {
		void onDialogItemClick(View v, String str, int type);
	}

	public ZalrilixDialog(Context context, int theme) {
		super(context, theme);
		// This has to run before any content is set, because Android rejects window features that
		// are requested after setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Each call replaces the whole content. Every button calls the listener, so it must not be
	 * null. An empty buttons array leaves the row empty.
	 */
	public void setContents(Context context, String title, String msg, String[] buttons, final int type,
			final OnDialogClickListener listener) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tvTitle = new TextView(context);
		tvTitle.setText(title);
		layout.addView(tvTitle);
		TextView tvMsg = new TextView(context);
		tvMsg.setText(msg);
		layout.addView(tvMsg);
		LinearLayout row = new LinearLayout(context);
		layout.addView(row);
		for (final String text : buttons) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every button closes the dialog before the listener runs, so the listener
					// cannot keep it open.
					dismiss();
					listener.onDialogItemClick(v, text, type);
				}
			});
			// A width of 0 with weight 1 shares the row equally, so three buttons each get a third
			// of it whatever their text length.
			row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		setContentView(layout);
	}
}
