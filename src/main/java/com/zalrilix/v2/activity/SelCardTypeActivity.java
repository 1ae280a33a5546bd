/*
 * Lets the user pick one of three card types and returns the choice to the caller as the CARD_TYPE
 * extra with RESULT_OK, either when a row is selected or when the left navigation button is
 * pressed.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.view.FormsRadioButton;

public class SelCardTypeActivity extends NavigationActivity implements FormsRadioButton.OnSelectedListener{

	private FormsRadioButton fButton;
	/**
	 * Card type sent back; it starts at 1 with the first row shown as chosen, so leaving through
	 * the left button without a selection returns 1.
	 */
	int iCardType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sel_card_type);
		init();
	}
	
	public void init()
	{
		fButton = (FormsRadioButton) findViewById(R.id.layout_radio);
		fButton.setTextLeft(R.string.cardTypeOne, R.string.cardTypeTwo, R.string.cardTypeThree);
		fButton.setOnSelectedListener(this);
		iCardType = 1;
		fButton.showImageOne();
	}
	
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.cardType);
		getNavigationBar().hideRight();		
	}
	
	@Override
	public void onLeftClick()
	{
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putInt("CARD_TYPE", iCardType);
        intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void OnSelected() {
		iCardType = fButton.getTextItem();
		onLeftClick();
	}
}
