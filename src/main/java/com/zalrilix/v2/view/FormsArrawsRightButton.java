package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalrilix.lifenumber.R;

/**
 * 单独一行的按钮：左文字，右文字，右箭头
 */
public class FormsArrawsRightButton extends LinearLayout {

	private TextView tv_left;
	public TextView tv_right;
	private TextView tv_right2;
	private ToggleButton tg_right;
	private ImageView img_right;

	public FormsArrawsRightButton(Context context) {
		super(context);
	}

	public FormsArrawsRightButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.forms_arraws_right_button, this);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right2 = (TextView) findViewById(R.id.tv_right2);
		tg_right = (ToggleButton) findViewById(R.id.tg_right);
		img_right = (ImageView) findViewById(R.id.img_right);
	}

	public void setLeftText(int text) {
		tv_left.setText(text);
	}

	public void setLeftText(String text) {
		tv_left.setText(text);
	}

	public String getLeftText() {
		return tv_left.getText().toString();
	}

	public void setRightText(int text) {
		tv_right.setText(text);
	}

	public void setRightText(String text) {
		tv_right.setText(text);
	}

	public String getRightText() {
		return tv_right.getText().toString();
	}

	public void setRightHint(String text) {
		tv_right.setHint(text);
	}

	/** @param colorId 颜色资源id */
	public void setRightTextColor(int colorId) {
		tv_right.setTextColor(getResources().getColor(colorId));
	}

	public void showRightText() {
		tv_right.setVisibility(View.VISIBLE);
	}

	public void setRight2Text(String text) {
		tv_right2.setText(text);
	}

	public void showRight2Text() {
		tv_right2.setVisibility(View.VISIBLE);
	}

	public void showRightToggleButton() {
		tg_right.setVisibility(View.VISIBLE);
	}

	public ToggleButton getRightToggleButton() {
		return tg_right;
	}

	public void hideImg() {
		img_right.setVisibility(View.GONE);
	}
}
