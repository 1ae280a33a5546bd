/*
 * The bottom row of a group, inflated from forms_arraws_right_down_bt; it adds a getter that reads
 * the second right text.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrilix.lifenumber.R;

/**
 * 一组按钮的下部：左文字，中间文字，右文字，右箭头
 */
public class FormsArrawsRightDownBt extends FormsArrawsRight {

	public FormsArrawsRightDownBt(Context context) {
		super(context);
	}

	public FormsArrawsRightDownBt(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.forms_arraws_right_down_bt);
	}

	public String getRight2Text() {
		// Needs a tv_right2 in the layout and the two-argument constructor, or tv_right2 is null
		// and this throws.
		return tv_right2.getText().toString();
	}
}
