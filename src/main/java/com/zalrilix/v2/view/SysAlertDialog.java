/*
 * A Dialog with no title whose content is an inflated AlertDialogLayout; the setters pass the
 * title, message and button texts through to that layout. The layout reports button taps to this
 * dialog. The dialog dismisses itself and then forwards the tap to an optional
 * OnSysAlertClickListener, passing itself as the argument. Only the message is also kept here, so
 * getMessage returns the last text given to setMessage.
 */
package com.zalrilix.v2.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;

import com.zalrilix.lifenumber.R;

/**
 * 提示框：标题，内容，确定按钮或左右两个按钮
 */
public class SysAlertDialog extends Dialog implements AlertDialogLayout.OnAlertClick {

	private AlertDialogLayout layout;
	private String message;
	private OnSysAlertClickListener onSysAlertClickListener;

	public SysAlertDialog(Context context) {
		super(context);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layout = (AlertDialogLayout) LayoutInflater.from(context).inflate(R.layout.alert_dialog_layout, null);
		layout.setOnAlertClick(this);
		setContentView(layout);
	}

	@Override
	public void setTitle(CharSequence title) {
		// String.valueOf turns a null title into the text "null".
		layout.setTitle(String.valueOf(title));
	}

	@Override
	public void setTitle(int resId) {
		layout.setTitle(resId);
	}

	public void setMessage(String message) {
		this.message = message;
		layout.setContent(message);
	}

	public String getMessage() {
		return message;
	}

	public void setLeft(String text) {
		layout.setTextLeft(text);
	}

	public void setLeft(int resId) {
		layout.setTextLeft(resId);
	}

	public void setRight(String text) {
		layout.setTextRight(text);
	}

	public void setRight(int resId) {
		layout.setTextRight(resId);
	}

	/**
	 * Takes this class's own listener type; button taps with no listener only dismiss.
	 */
	public void setOnClickListener(OnSysAlertClickListener onSysAlertClickListener) {
		this.onSysAlertClickListener = onSysAlertClickListener;
	}

	@Override
	public void onOkClick() {
		// Because dismissal comes first, the listener runs with the dialog already closed and can
		// show it again.
		dismiss();
		if (onSysAlertClickListener != null)
			onSysAlertClickListener.onOkClick(this);
	}

	@Override
	public void onLeftClick() {
		dismiss();
		if (onSysAlertClickListener != null)
			onSysAlertClickListener.onLeftClick(this);
	}

	@Override
	public void onRightClick() {
		dismiss();
		if (onSysAlertClickListener != null)
			onSysAlertClickListener.onRightClick(this);
	}

	/** 按钮点击事件回调 */
	public interface OnSysAlertClickListener {
		public void onOkClick(SysAlertDialog dialog);

		public void onLeftClick(SysAlertDialog dialog);

		public void onRightClick(SysAlertDialog dialog);
	}
}
