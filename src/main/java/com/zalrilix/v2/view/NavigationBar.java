/*
 * A title bar inflated from navigation_bar, with a left area, a centre title that a RadioGroup can
 * replace, and a right area. Taps on the left area, the title and the right area all reach this
 * view's onClick, which forwards each to the matching method of one OnNavigationBarClick; with no
 * listener set, taps are ignored. The other methods set the text and visibility of these parts or
 * hand out inner views for callers to change.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;

/**
 * 导航栏：左按钮、标题(或左右切换的RadioGroup)、右按钮
 */
public class NavigationBar extends LinearLayout implements View.OnClickListener {

	private View layoutLeft;
	private ImageView imgLeft;
	private TextView tvLeft;
	private TextView tvTitle;
	private RadioGroup radioGroup;
	private View layoutRight;
	private ImageView imgRight;
	private TextView tvRight;
	private OnNavigationBarClick onNavigationBarClick;

	public NavigationBar(Context context) {
		// Passing null attrs keeps one inflation path, unlike the form rows, whose context-only
		// constructors inflate nothing.
		this(context, null);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.navigation_bar, this);
		layoutLeft = findViewById(R.id.layout_nav_left);
		imgLeft = (ImageView) findViewById(R.id.img_nav_left);
		tvLeft = (TextView) findViewById(R.id.tv_nav_left);
		tvTitle = (TextView) findViewById(R.id.tv_nav_title);
		radioGroup = (RadioGroup) findViewById(R.id.rg_nav);
		layoutRight = findViewById(R.id.layout_nav_right);
		imgRight = (ImageView) findViewById(R.id.img_nav_right);
		tvRight = (TextView) findViewById(R.id.tv_nav_right);
		// The listeners sit on the left and right containers, not on the icon and text inside
		// them.
		layoutLeft.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
		layoutRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (onNavigationBarClick == null)
			return;
		// Identity comparison works because only these three views were given this listener;
		// radioGroup was not, so its changes never arrive here.
		if (v == layoutLeft) {
			onNavigationBarClick.onLeftClick();
		} else if (v == layoutRight) {
			onNavigationBarClick.onRightClick();
		} else if (v == tvTitle) {
			onNavigationBarClick.onTitleClick();
		}
	}

	public void setOnNavigationBarClick(OnNavigationBarClick onNavigationBarClick) {
		this.onNavigationBarClick = onNavigationBarClick;
	}

	public void setTitleText(String text) {
		tvTitle.setText(text);
	}

	public void setTitleText(int resId) {
		tvTitle.setText(resId);
	}

	public void hideTitle() {
		tvTitle.setVisibility(View.GONE);
	}

	public void setLeftText(String text) {
		tvLeft.setText(text);
	}

	public void setLeftText(int resId) {
		tvLeft.setText(resId);
	}

	public void setRightText(String text) {
		tvRight.setText(text);
	}

	public void setRightText(int resId) {
		tvRight.setText(resId);
	}

	public void showLeft() {
		layoutLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE keeps the left area's space so the title does not move; the text hide methods use
	 * GONE and do collapse their space.
	 */
	public void hideLeft() {
		layoutLeft.setVisibility(View.INVISIBLE);
	}

	public void hideLeftText() {
		tvLeft.setVisibility(View.GONE);
	}

	public void showRight() {
		layoutRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Like hideLeft, this keeps the space of the right area.
	 */
	public void hideRight() {
		layoutRight.setVisibility(View.INVISIBLE);
	}

	public void showRightText() {
		tvRight.setVisibility(View.VISIBLE);
	}

	public void hideRightText() {
		tvRight.setVisibility(View.GONE);
	}

	public void hideRightImg() {
		imgRight.setVisibility(View.GONE);
	}

	/** 设置右侧图标 */
	public void setRightBackground(int resId) {
		// Sets the background, not the image source, so the drawable is stretched to the view's
		// bounds.
		imgRight.setBackgroundResource(resId);
	}

	public ImageView getLeftImg() {
		return imgLeft;
	}

	public ImageView getRightImg() {
		return imgRight;
	}

	/**
	 * Returns the whole right container, the view that carries the click listener.
	 */
	public View getRightBtn() {
		return layoutRight;
	}

	/** 以左右切换的RadioGroup代替标题 */
	public void showRadioGroup() {
		// After this, setTitleText still changes only the hidden title.
		tvTitle.setVisibility(View.GONE);
		radioGroup.setVisibility(View.VISIBLE);
	}

	public RadioGroup getRadioGroup() {
		return radioGroup;
	}

	/** 导航栏点击事件回调 */
	public interface OnNavigationBarClick {
		public void onLeftClick();

		public void onRightClick();

		/**
		 * Fires only for taps on the title text view, which is hidden once showRadioGroup has run.
		 */
		public void onTitleClick();
	}
}
