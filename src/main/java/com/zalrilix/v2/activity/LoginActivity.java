/*
 * Takes a phone number for login, with the country code shown from Engine and changeable through
 * SelectCountryAct, then passes the number on to VerifyByPhoneAct.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CountrySelectModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.view.FormsFinishButton;

/**
 * 登录：输入手机号（国家码由 SelectCountryAct 选择），下一步到短信验证
 */
public class LoginActivity extends NavigationActivity implements View.OnClickListener {

	TextView tv_country;
	EditText ed_phone;
	FormsFinishButton bt_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		tv_country = (TextView) findViewById(R.id.tv_country);
		// Starts as + followed by the code from Engine, for example +86. A country picked later
		// replaces this with the country name and code.
		tv_country.setText("+" + Engine.getInstance().getCC());
		tv_country.setOnClickListener(this);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		bt_next = (FormsFinishButton) findViewById(R.id.bt_next);
		bt_next.setText(R.string.next_step);
		bt_next.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.login);
		hideRight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_country:
			startActivityForResult(new Intent(this, SelectCountryAct.class), SelectCountryAct.REQUEST_CODE);
			break;
		case R.id.bt_next:
			// Trimmed so that input of only spaces counts as empty and shows the enterPhone toast.
			String phone = ed_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showShortToast(R.string.enterPhone);
			} else {
				Bundle bundle = new Bundle();
				// Only the typed number goes under USER_NAME; the country code shown in tv_country
				// is not added.
				bundle.putString("USER_NAME", phone);
				openActivity(VerifyByPhoneAct.class, bundle);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == SelectCountryAct.REQUEST_CODE && data != null) {
			CountrySelectModel model = (CountrySelectModel) data.getSerializableExtra(SelectCountryAct.COUNTRY_INFO);
			// Shows the returned country as its name, then + and the code, for example China +86.
			tv_country.setText(model.getCountryName() + " +" + model.getCountryNum());
		}
	}
}
