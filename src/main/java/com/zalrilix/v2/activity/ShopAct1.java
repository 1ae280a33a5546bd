package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;

/**
 * 
 * 类描述：商城页面1
 */
public class ShopAct1 extends NavigationActivity {

	// 手机号码卡
	TextView tvPhoneCard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shop);
		tvPhoneCard = (TextView)findViewById(R.id.tv_phone_card);
	}
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tabShop);
		getNavigationBar().getLeftImg().setImageResource(R.drawable.home_icon_bg);
		getNavigationBar().getRightImg().setImageResource(R.drawable.cart_icon_bg);
	}
	
	public void onClick(View v) {
		if (v == tvPhoneCard) {
			openActivity(PhoneCardListAct.class);
		}
	}
}
