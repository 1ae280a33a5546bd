/*
 * Wraps one EditText, inflated from forms_edittext_down, in a LinearLayout and forwards text,
 * hint, color, input-type and password-masking calls to it. Only the two-argument constructor, the
 * one used when the view is declared in XML, inflates the layout and fills ed_down, so every
 * setter and getText depend on it having run.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalrilix.lifenumber.R;

/**
 *登陆界面自定义EditView
 */
public class FormsEditTextDown extends LinearLayout implements View.OnClickListener {

    /**
     * Inner field that every public method delegates to; it is assigned once, right after
     * inflation.
     */
    private EditText ed_down;

    /**
     * Skips inflation, so ed_down stays null on this path.
     */
    public FormsEditTextDown(Context context) {
        super(context);
    }

    public FormsEditTextDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.forms_edittext_down, this);
        // The inflated layout must hold an EditText with id ed_down; a missing id leaves the field
        // null for every later call.
        ed_down = (EditText) findViewById(R.id.ed_down);
    }

    public void setPasswordInputType() {
        ed_down.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * 设置密码类型,只能输入数字的密码类型
     */
    public void setNumberPasswordInputType() {
        setPasswordInputType();
        ed_down.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 设置界面hint
     *
     * @param text
     *
     */
    public void setHintViewText(int text) {
        ed_down.setHint(text);
    }

    public void setHintViewText(String text) {
        ed_down.setHint(text);
    }

    /**
     * 设置初始默认text
     *
     * @param text
     *
     */
    public void setText(String text) {
        ed_down.setText(text);
    }


    public void setTextColor(int textColor){
        ed_down.setTextColor(textColor);
    }
    /**
     * 获取界面text
     *
     * @return
     *
     */
    public String getText() {
        // Copies the field's Editable into a String at call time, so later typing does not change
        // a value already returned.
        return ed_down.getText().toString();
    }

    public void setInPutType(int type) {
        ed_down.setInputType(type);
    }

    @Override
    public void onClick(View v) {

    }
}
