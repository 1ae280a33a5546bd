package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.view.FormsFinishButton;

/**
 * 支付成功：去“我的订单”（MyOrderActivity，action "PayOkActivity"，返回时回首页）
 */
public class PayOkActivity extends NavigationActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_ok);
		FormsFinishButton btnOrders = (FormsFinishButton) findViewById(R.id.btnMyOrders);
		btnOrders.setText(R.string.myOrders);
		btnOrders.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.pay_ok);
		hideRight();
	}

	@Override
	public void onClick(View v) {
		// 我的订单（issue 9）建好前以类名打开
		startActivity(new Intent("PayOkActivity").setClassName(this, "com.zalrilix.v2.activity.MyOrderActivity"));
		finish();
	}
}
