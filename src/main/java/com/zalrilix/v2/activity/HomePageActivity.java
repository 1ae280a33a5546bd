/*
 * Shows the home screen and registers itself on Engine as homePageAct. It wires each entry view in
 * ENTRIES to one click handler, which opens the matching module.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.view.View;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;

/**
 * 首页：各功能模块的入口，模块界面的“首页”按钮回到这里
 */
public class HomePageActivity extends NavigationActivity implements View.OnClickListener {

	/**
	 * Every id here must exist in home_page, since onCreate calls setOnClickListener on each
	 * lookup result.
	 */
	private static final int[] ENTRIES = { R.id.home_calls, R.id.home_contacts, R.id.home_messages, R.id.home_trips,
			R.id.home_shop, R.id.home_orders, R.id.home_me };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before the layout is set, so Engine holds this instance from creation onward.
		Engine.getInstance().homePageAct = this;
		setContentView(R.layout.home_page);
		for (int id : ENTRIES) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.app_name);
		hideLeft();
		hideRight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 各模块的入口
		case R.id.home_me:
			openActivity(MyActivity.class);
			break;
		case R.id.home_trips:
			openActivity(TripListAct.class);
			break;
		case R.id.home_shop:
			openActivity(ShopAct1.class);
			break;
		case R.id.home_calls:
			openActivity(CallRecordsActivity.class);
			break;
		case R.id.home_contacts:
			openActivity(ContactActivity.class);
			break;
		case R.id.home_orders:
			// Orders need a logged-in user; otherwise the login screen opens instead.
			if (Engine.getInstance().isLogIn) {
				openMyOrders(null);
			} else {
				openActivity(LoginActivity.class);
			}
			break;
		case R.id.home_messages:
			openActivity(MsgGroupActivity.class);
			break;
		}
	}
}
