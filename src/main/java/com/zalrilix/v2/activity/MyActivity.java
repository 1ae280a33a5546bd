/*
 * Builds the "me" screen: onCreate finds the name label and seven row buttons, gives each row its
 * caption and routes all their clicks to onClick. onResume rewrites the name label from Engine's
 * login flag and cached user info each time the screen comes back, so a login or logout done on
 * another screen shows here. onClick lets the language, about and call-forwarding rows open
 * without a login, and sends every other click to LoginActivity until Engine reports a login.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;

/**
 * “我”：登录的用户（未登录时去登录；登录后点开为个人信息），充值、收货地址、呼叫转移、修改密码、语言等入口
 */
public class MyActivity extends NavigationActivity implements View.OnClickListener {

	/**
	 * Reads as a login prompt while logged out, otherwise as the nickname and user name; a click
	 * opens login or the account screen.
	 */
	TextView tv_name;
	FormsArrawsRightUpBt layout_pswd;
	FormsArrawsRightDownBt layout_lang;
	FormsArrawsRightDownBt layout_about;
	FormsArrawsRightUpBt layout_top_up;
	FormsArrawsRightDownBt layout_ship_addr;
	FormsArrawsRightButton layout_orders;
	FormsArrawsRightButton layout_set;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setOnClickListener(this);
		layout_pswd = (FormsArrawsRightUpBt) findViewById(R.id.layout_pswd);
		layout_pswd.setLeftText(R.string.tv_xgmm);
		layout_pswd.setOnClickListener(this);
		layout_lang = (FormsArrawsRightDownBt) findViewById(R.id.layout_lang);
		layout_lang.setLeftText(R.string.languageSupport);
		layout_lang.setOnClickListener(this);
		layout_about = (FormsArrawsRightDownBt) findViewById(R.id.layout_about);
		layout_about.setLeftText(R.string.tv_about);
		layout_about.setOnClickListener(this);
		layout_top_up = (FormsArrawsRightUpBt) findViewById(R.id.layout_top_up);
		layout_top_up.setLeftText(R.string.tv_cz);
		layout_top_up.setOnClickListener(this);
		layout_ship_addr = (FormsArrawsRightDownBt) findViewById(R.id.layout_ship_addr);
		layout_ship_addr.setLeftText(R.string.tv_ship_addr);
		layout_ship_addr.setOnClickListener(this);
		layout_orders = (FormsArrawsRightButton) findViewById(R.id.layout_orders);
		layout_orders.setLeftText(R.string.myOrders);
		layout_orders.setOnClickListener(this);
		layout_set = (FormsArrawsRightButton) findViewById(R.id.layout_set);
		layout_set.setLeftText(R.string.call_set);
		layout_set.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.home_me);
		hideRight();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GetUsrInfoRsp info = Engine.getInstance().getUserInfo();
		// The login flag is checked before info, so whatever getUserInfo returns, a logged-out
		// user sees the login prompt.
		if (!Engine.getInstance().isLogIn) {
			tv_name.setText(R.string.login);
		} else if (info != null && info.getData() != null && info.getData().getPersonal_info() != null) {
			// Nickname, two spaces, then the user name, e.g. "Amy  user01"; if info, its data or
			// its personal_info is null, the user name alone is shown.
			tv_name.setText(info.getData().getPersonal_info().getNickname() + "  " + Engine.getInstance().getUserName());
		} else {
			tv_name.setText(Engine.getInstance().getUserName());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_lang) {
			openActivity(LangSelActivity.class);
		} else if (v.getId() == R.id.layout_about) {
			openActivity(AboutActivity.class);
		} else if (v.getId() == R.id.layout_set) {
			openActivity(SetCallerDivertingActivity.class);
		} else if (!Engine.getInstance().isLogIn) {
			openActivity(LoginActivity.class);
		} else if (v.getId() == R.id.layout_pswd) {
			openActivity(ChangePswdAct.class);
		} else if (v.getId() == R.id.tv_name) {
			openActivity(AccountActivity.class);
		} else if (v.getId() == R.id.layout_top_up) {
			openActivity(TopUpActivity.class);
		} else if (v.getId() == R.id.layout_ship_addr) {
			openActivity(ShipAddrManagerAct.class);
		} else if (v.getId() == R.id.layout_orders) {
			openMyOrders(null);
		}
	}
}
