/*
 * Wraps an inflated EditText with setters for hint, text, colour, background and input type, plus
 * helpers that mask the entry as a password. The one-argument constructor delegates with null
 * attributes, so every instance inflates the same layout and gets the same hint colour.
 */
package com.zalrilix.v2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalrilix.lifenumber.R;

public class FormsEditTextCentre extends LinearLayout  {
	private EditText ed_down;
	public FormsEditTextCentre(Context context) {
		this(context, null);
	}
	@SuppressLint("ResourceAsColor")
	public FormsEditTextCentre(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater =
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater.inflate(R.layout.forms_edittext_centre, this);
				ed_down=(EditText) findViewById(R.id.ed_down);
				ed_down.setHintTextColor(getResources().getColor(R.color.edit_text));
	} 
	public void setPasswordInputType(){
		// Masks only the visible characters; the input type, and with it the keyboard, is left as
		// it was.
		ed_down.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}
	public void setNumberPasswordInputType(){
		setPasswordInputType();
		// Masking is applied first, and then input is restricted to numbers so that a numeric
		// keyboard is shown.
		ed_down.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	//设置EditText的背景图片
	public void setBackImage(int imageId){
		ed_down.setBackgroundResource(imageId);
	}
	public void setHintViewText(String text){
		ed_down.setHint(text);
	}
	public void setHintViewText(int text){
		ed_down.setHint(text);
	}
	public void setText(String text){
		ed_down.setText(text);
	}
	public void setTextColor(int textColor){
		ed_down.setTextColor(textColor);
	}
	public String getText(){
		return ed_down.getText().toString();
	}
	public void setInPutType(int type){
		ed_down.setInputType(type);
	}
	

}
