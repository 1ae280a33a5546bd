/*
 * The middle row of a group, inflated from forms_arraws_right_centre_bt; it adds only a getter for
 * the right text view to the shared row behaviour.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;

/**
 * 一组按钮的中部：左文字，中间文字，右文字，右箭头
 */
public class FormsArrawsRightCentreBt extends FormsArrawsRight {

	public FormsArrawsRightCentreBt(Context context) {
		super(context);
	}

	public FormsArrawsRightCentreBt(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.forms_arraws_right_centre_bt);
	}

	public TextView getRightTextView() {
		return tv_right;
	}
}
