/*
 * A standalone row inflated from forms_arraws_right_button. It adds a toggle found by tg_right to
 * the shared row views, plus getters for the left text and the toggle.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import com.zalrilix.lifenumber.R;

/**
 * 单独一行的按钮：左文字，右文字，右箭头
 */
public class FormsArrawsRightButton extends FormsArrawsRight {

	private ToggleButton tg_right;

	public FormsArrawsRightButton(Context context) {
		super(context);
	}

	public FormsArrawsRightButton(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.forms_arraws_right_button);
		// Looked up after super has inflated the layout; stays null when the row is built with
		// only a Context.
		tg_right = (ToggleButton) findViewById(R.id.tg_right);
	}

	public String getLeftText() {
		return tv_left.getText().toString();
	}

	public void setRightHint(String text) {
		tv_right.setHint(text);
	}

	public void showRightToggleButton() {
		tg_right.setVisibility(View.VISIBLE);
	}

	public ToggleButton getRightToggleButton() {
		return tg_right;
	}

	/**
	 * Same effect as the inherited hideImage.
	 */
	public void hideImg() {
		img_right.setVisibility(View.GONE);
	}
}
