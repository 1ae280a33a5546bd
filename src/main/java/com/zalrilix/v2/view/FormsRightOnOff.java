/*
 * A row with a left label and a right ToggleButton, inflated from forms_right_on_off. The toggle
 * is public so callers read and listen to it directly.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalrilix.lifenumber.R;

/**
 * 左文字，右开关
 */
public class FormsRightOnOff extends LinearLayout {

	private TextView tv_left;
	public ToggleButton tButton;

	public FormsRightOnOff(Context context) {
		super(context);
	}

	public FormsRightOnOff(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.forms_right_on_off, this);
		tv_left = (TextView) findViewById(R.id.tv_left);
		// Uses the same tg_right id as the toggle in FormsArrawsRightButton.
		tButton = (ToggleButton) findViewById(R.id.tg_right);
	}

	public void setTextLeft(int text) {
		tv_left.setText(text);
	}

	/** 设置开关的背景 */
	public void setBackgroundTg(int resId) {
		// resId is a drawable resource id. It replaces the whole background, including any the
		// layout set for the on and off states.
		tButton.setBackgroundResource(resId);
	}
}
