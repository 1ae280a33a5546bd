/*
 * Inflates forms_up_button into a LinearLayout and lets callers set the label text from a string
 * resource and set the label color.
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
 * 短按钮
 */
public class FormsUpButton extends LinearLayout implements View.OnClickListener {

	private ImageView imageView;
	private TextView textView;
	
	/**
	 * Passes null attributes so that this path also inflates the layout.
	 */
	public FormsUpButton(Context context) {
		this(context, null);
	}

	public FormsUpButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.forms_up_button, this);
		// The layout must hold a TextView with id textView1, which both setters use.
		textView = (TextView) findViewById(R.id.textView1);
	}


	/**
	 * Expects a string resource id, not literal text.
	 */
	public void setTextViewText(int text) {
		textView.setText(text);
	}

    /**
     * Takes a color value, not a color resource id; a resource id passed here would be read as a
     * raw ARGB int.
     */
    public void setTextColor(int textColor){
        textView.setTextColor(textColor);
    }

	@Override
	public void onClick(View v) {

	}
}
