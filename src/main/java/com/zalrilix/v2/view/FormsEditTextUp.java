/*
 * Wraps one EditText, inflated from forms_edittext_up, and forwards text, hint, color, background,
 * input-type, password-masking and focus calls to it. As with the lower field, only the XML
 * constructor inflates the layout and fills ed_up. It also gives the hint its color from the
 * edit_text resource there. getText reads the live content each time it is called.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalrilix.lifenumber.R;

/**
 *登陆界面自定义EditView
 */
public class FormsEditTextUp extends LinearLayout {

    private EditText ed_up;

    /**
     * Skips inflation, so ed_up stays null on this path.
     */
    public FormsEditTextUp(Context context) {
        super(context);
    }

    public FormsEditTextUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.forms_edittext_up, this);
        ed_up = (EditText) findViewById(R.id.ed_up);
        // The hint color is fixed here once; setTextColor later changes only the typed text, not
        // this hint color.
        ed_up.setHintTextColor(getResources().getColor(R.color.edit_text));
    }

    /**
     * 设置密码类型
     */
    public void setPasswordInputType() {
        ed_up.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * 设置密码类型,只能输入数字的密码类型
     */
    public void setNumberPasswordInputType() {
        setPasswordInputType();
        ed_up.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 设置outline的背景
     *
     * @param imageId
     *
     */
    public void setBackImage(int imageId) {
        // Replaces the inner EditText's background drawable, not the container's own background.
        ed_up.setBackgroundResource(imageId);
    }

    /**
     * 设置界面hint
     *
     * @param text
     *
     */
    public void setHintViewText(int text) {
        ed_up.setHint(text);
    }

    public void setHintViewText(String text) {
        ed_up.setHint(text);
    }

    /**
     * 设置初始默认text
     *
     * @param text
     *
     */
    public void setText(String text) {
        ed_up.setText(text);
    }

    /**
     * 获取界面text
     *
     * @return
     *
     */
    public String getText() {
        return ed_up.getText().toString();
    }

    public void setTextColor(int textColor){
        ed_up.setTextColor(textColor);
    }

    public void setInPutType(int type) {
        ed_up.setInputType(type);
    }

    /**
     * Overrides View.setFocusable but only forwards to the inner field, turning normal and
     * touch-mode focus on or off together; the LinearLayout's own focus flag is left as it was
     * because super is not called.
     */
    @Override
    public void setFocusable(boolean type) {
        ed_up.setFocusable(type);
        ed_up.setFocusableInTouchMode(type);
    }
}
