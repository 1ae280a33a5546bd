/*
 * Hosts a dialog body built from XML: a title, a description, and either one confirm button or a
 * row with left and right buttons. onFinishInflate looks up the child views and routes all three
 * button clicks to onClick, which forwards each one to the matching OnAlertClick method. The text
 * setters also switch the mode: setting the confirm text hides the button row, while setting the
 * left or right text shows the row and hides the confirm button. Whichever setter runs last
 * decides what the user sees.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;

public class AlertDialogLayout extends LinearLayout implements
		View.OnClickListener {

	public AlertDialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 标题 */
	private TextView tvTitle;

	/** 内容描述 */
	private TextView tvDescription;

	/** 确定 */
	private Button btnOk;

	/** 下方按钮区域 */
	private LinearLayout layoutDown;

	/** 左侧按钮 */
	private Button btnLeft;

	/** 右侧按钮 */
	private Button btnRight;

	@Override
	protected void onFinishInflate() {
		// The child views exist only after inflation, so every setter below depends on this lookup
		// having run. The inflated layout must contain views with these ids, or the fields stay
		// null.
		super.onFinishInflate();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDescription = (TextView) findViewById(R.id.tvDescription);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		layoutDown = (LinearLayout) findViewById(R.id.layoutDowm);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The listener from setOnAlertClick must be set before any button is tapped, because each
		// case calls it without a check.
		switch (v.getId()) {
		case R.id.btnOk: {
			onAlertClick.onOkClick();
		}
			break;
		case R.id.btnLeft:
			onAlertClick.onLeftClick();
			break;
		case R.id.btnRight:
			onAlertClick.onRightClick();
			break;
		default:
			break;
		}
	}

	/** 按钮点击事件回调 */
	public interface OnAlertClick {
		public void onOkClick();

		public void onLeftClick();

		public void onRightClick();
	}

	private OnAlertClick onAlertClick;

	public void setOnAlertClick(OnAlertClick onAlertClick) {
		this.onAlertClick = onAlertClick;
	}

	/** 设置标题 */
	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setTitle(int resId) {
		tvTitle.setText(resId);
	}

	/** 设置提示内容 */
	public void setContent(String content) {
		tvDescription.setText(content);
	}

	public void setContent(int resId) {
		tvDescription.setText(resId);
	}

	/** 设置确定按钮文案 */
	public void setTextOK(String content) {
		btnOk.setText(content);
		// This picks single-button mode, but btnOk itself is not made visible here, so it stays
		// hidden if a left or right setter ran earlier.
		layoutDown.setVisibility(View.GONE);
	}

	public void setTextOK(int resId) {
		btnOk.setText(resId);
		layoutDown.setVisibility(View.GONE);
	}

	/** 设置左侧按钮文案 */
	public void setTextLeft(String content) {
		btnLeft.setText(content);
		layoutDown.setVisibility(View.VISIBLE);
		btnOk.setVisibility(View.GONE);
	}

	public void setTextLeft(int resId) {
		btnLeft.setText(resId);
		layoutDown.setVisibility(View.VISIBLE);
		btnOk.setVisibility(View.GONE);
	}

	/** 设置右侧按钮文案 */
	public void setTextRight(String content) {
		btnRight.setText(content);
		layoutDown.setVisibility(View.VISIBLE);
		btnOk.setVisibility(View.GONE);
	}

	public void setTextRight(int resId) {
		btnRight.setText(resId);
		layoutDown.setVisibility(View.VISIBLE);
		btnOk.setVisibility(View.GONE);
	}
}
