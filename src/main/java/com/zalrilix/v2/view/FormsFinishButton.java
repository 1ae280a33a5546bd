/*
 * A button row inflated from forms_finish_button into this LinearLayout; only its label, the
 * textView1 view, is exposed, through setText.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;

/**
 * 完成/提交按钮
 */
public class FormsFinishButton extends LinearLayout {

	private TextView textView;

	public FormsFinishButton(Context context) {
		// This constructor inflates nothing, so textView stays null and setText would throw.
		super(context);
	}

	public FormsFinishButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.forms_finish_button, this);
		textView = (TextView) findViewById(R.id.textView1);
	}

	/**
	 * Takes a string resource id; the overload below takes literal text.
	 */
	public void setText(int text) {
		textView.setText(text);
	}

	public void setText(String text) {
		textView.setText(text);
	}
}
