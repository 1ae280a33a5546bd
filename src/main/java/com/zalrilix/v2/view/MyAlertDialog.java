/*
 * A Dialog subclass that adds nothing to Dialog's behaviour.
 */
package com.zalrilix.v2.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 提示框
 */
public class MyAlertDialog extends Dialog {

	public MyAlertDialog(Context context) {
		super(context);
	}
}
