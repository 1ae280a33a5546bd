/*
 * Compound view that inflates a button layout into itself and exposes setters for the text's
 * string resource and colour.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;

public class FormsDownButton extends LinearLayout  implements OnClickListener{
	private ImageView imageView;
	private TextView textView;
	public FormsDownButton(Context context) {
		super(context);
	}
	public FormsDownButton(Context context, AttributeSet attrs) {
		// Only this constructor inflates the layout and binds textView, so the setters work only
		// on instances created through it.
		super(context, attrs);
		LayoutInflater inflater =
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater.inflate(R.layout.forms_down_button, this);
		textView=(TextView) findViewById(R.id.textView1);
	}
	@Override
	public void onClick(View v) {
		
		
	}
	public void setTextViewText(int text){
		textView.setText(text);
	}
	public void setTextColor(int textColor){
		textView.setTextColor(textColor);
	}

}
