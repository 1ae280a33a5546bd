/*
 * The top row of a group, inflated from forms_arraws_right_up_bt, adding a left icon and a second
 * left text to the shared row views. Both extras become visible when their setter runs.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;

/**
 * 一组按钮的上部：左图标，左文字，中间文字，右文字，右箭头
 */
public class FormsArrawsRightUpBt extends FormsArrawsRight {

	private ImageView img_left;
	private TextView tv_left1;

	public FormsArrawsRightUpBt(Context context) {
		super(context);
	}

	public FormsArrawsRightUpBt(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.forms_arraws_right_up_bt);
		img_left = (ImageView) findViewById(R.id.img_left);
		tv_left1 = (TextView) findViewById(R.id.tv_left1);
	}

	public void setLeftImage(int imageId) {
		// Setting the icon also shows it, so one call is enough whatever its starting visibility
		// in the layout.
		img_left.setImageResource(imageId);
		img_left.setVisibility(View.VISIBLE);
	}

	public void setLeft1Text(String text) {
		// Like the icon, the extra left text is shown as soon as it gets a value.
		tv_left1.setText(text);
		tv_left1.setVisibility(View.VISIBLE);
	}

	public void showImage() {
		// Reverses the inherited hideImage.
		img_right.setVisibility(View.VISIBLE);
	}
}
