/*
 * Lets the user pick a SIM card size from three radio options and returns the choice to the caller
 * as the "CARD_SCALE" result extra. The value starts at 1 with the first option shown selected.
 * Picking an option records the listener's item value and closes at once; pressing back returns
 * the current value too.
 */
package com.zalrilix.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.view.FormsRadioButton;

public class SelCardScaleActivity extends NavigationActivity implements FormsRadioButton.OnSelectedListener{

	private FormsRadioButton fButton;
	int iCardScale;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sel_card_scale);
		init();
	}
	public void init(){
		fButton =(FormsRadioButton) findViewById(R.id.layout_radio);
		fButton.setTextLeft(R.string.stdCard,R.string.microCard,R.string.nanoCard);
		fButton.setOnSelectedListener(this);
		iCardScale = 1;
		fButton.showImageOne();
	}
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.cardScale);
		getNavigationBar().hideRight();
	}
	/**
	 * Both back and a selection end here, so the caller gets RESULT_OK with a size whether or not
	 * the user changed it.
	 */
	@Override
	public void onLeftClick() {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putInt("CARD_SCALE", iCardScale);
		intent.putExtras(b);
		setResult(Activity.RESULT_OK,intent);
		finish();
	}
	@Override
	public void OnSelected() {
		// The button's getTextItem value is stored as the scale, then the screen closes as if back
		// was pressed.
		iCardScale = fButton.getTextItem();
		onLeftClick();
	}

}
