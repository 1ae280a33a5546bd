/*
 * Base for settings-style rows; each subclass passes in its own layout. The three-argument
 * constructor inflates that layout into this LinearLayout and looks up the shared child ids,
 * leaving null for any the layout lacks. Setters and show/hide methods act on those children
 * directly, so calling one whose view the layout lacks throws NullPointerException. The
 * one-argument constructor inflates nothing, so on that path every child field stays null.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;

/**
 * 右侧带箭头的一行按钮（单独一行、一组的上、中、下部）的共同部分：左文字，中间文字，右文字，右箭头。
 * 子类给出自己的布局，布局里没有的控件为 null
 */
public class FormsArrawsRight extends LinearLayout {

	/**
	 * The child fields are found by fixed ids after inflation; each one stays null when the
	 * subclass layout has no view with that id.
	 */
	protected TextView tv_left;
	protected TextView tv_centre;
	/**
	 * tv_right is public so callers can reach the right text view directly.
	 */
	public TextView tv_right;
	protected TextView tv_right2;
	protected ImageView img_right;

	public FormsArrawsRight(Context context) {
		super(context);
	}

	public FormsArrawsRight(Context context, AttributeSet attrs, int layoutId) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's views as children of this row, which
		// is where the findViewById calls below search.
		mInflater.inflate(layoutId, this);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_centre = (TextView) findViewById(R.id.tv_centre);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right2 = (TextView) findViewById(R.id.tv_right2);
		img_right = (ImageView) findViewById(R.id.img_right);
	}

	public void setLeftText(int text) {
		tv_left.setText(text);
	}

	public void setLeftText(String text) {
		tv_left.setText(text);
	}

	/**
	 * GONE removes the centre text from layout so its neighbours take the space, unlike INVISIBLE.
	 */
	public void hideCentreText() {
		tv_centre.setVisibility(View.GONE);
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

	public void setRightHint(int text) {
		tv_right.setHint(text);
	}

	/** @param colorId 颜色资源id */
	public void setRightTextColor(int colorId) {
		// colorId is a colour resource id resolved here, not an ARGB value.
		tv_right.setTextColor(getResources().getColor(colorId));
	}

	public void showRightText() {
		tv_right.setVisibility(View.VISIBLE);
	}

	/**
	 * GONE collapses the right text's space, and showRightText restores it.
	 */
	public void hideRightText() {
		tv_right.setVisibility(View.GONE);
	}

	public void setRight2Text(int text) {
		tv_right2.setText(text);
	}

	public void setRight2Text(String text) {
		tv_right2.setText(text);
	}

	/** @param colorId 颜色资源id */
	public void setRight2TextColor(int colorId) {
		tv_right2.setTextColor(getResources().getColor(colorId));
	}

	public void showRight2Text() {
		tv_right2.setVisibility(View.VISIBLE);
	}

	public void hideImage() {
		img_right.setVisibility(View.GONE);
	}
}
