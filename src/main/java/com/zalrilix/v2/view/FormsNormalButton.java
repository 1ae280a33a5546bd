/*
 * Inflates forms_normal_button into a LinearLayout and lets callers set its label from a string
 * resource.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;

public class FormsNormalButton extends LinearLayout implements View.OnClickListener {

    private TextView textView;

    /**
     * Passes null attributes so that this path also inflates the layout and finds the label.
     */
    public FormsNormalButton(Context context) {
        this(context, null);
    }

    public FormsNormalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.forms_normal_button, this);
        // The layout must hold a TextView with id textView1.
        textView = (TextView) findViewById(R.id.textView1);
    }

    /**
     * Takes a string resource id, not literal text; a number that is not a valid resource id makes
     * TextView throw.
     */
    public void setTextViewText(int text) {
        textView.setText(text);
    }

    @Override
    public void onClick(View v) {

    }
}
