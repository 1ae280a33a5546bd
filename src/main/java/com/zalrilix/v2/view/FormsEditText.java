/*
 * Wraps an inflated EditText so that forms can set its hint, text, colour and input type and read
 * back its current text. Both constructors end in the inflating one, because the one-argument form
 * delegates with null attributes.
 */
package com.zalrilix.v2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalrilix.lifenumber.R;

public class FormsEditText extends LinearLayout  implements OnClickListener{
	private EditText ed_text;
	public FormsEditText(Context context) {
		this(context, null);
	}
	@SuppressLint("ResourceAsColor")
	public FormsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater =
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater.inflate(R.layout.forms_edittext, this);
				ed_text=(EditText) findViewById(R.id.ed);
				// The hint colour is applied once here from the edit_text colour resource, so
				// every instance starts with the same hint tint.
				ed_text.setHintTextColor(getResources().getColor(R.color.edit_text));
	}
	@Override
	public void onClick(View v) {

	}
	public void setHintViewText(int text){
		ed_text.setHint(text);
	}
	public void setHintViewText(String text){
		ed_text.setHint(text);
	}
	public void setText(String text){
		ed_text.setText(text);
	}
	public void setViewText(String text){
		ed_text.setText(text);
	}
	public void setTextColor(int textColor){
		ed_text.setTextColor(textColor);
	}
	public void setInPutType(int type){
		ed_text.setInputType(type);
	}
	/**
	 * Returns the current contents as a String, which is empty when nothing has been typed.
	 */
	public String getTextView(){
		return ed_text.getText().toString();
	}
}
