/*
 * Reads a card count typed by the user and returns it as an int under USER_PHONE_LIST with
 * RESULT_OK.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.view.FormsFinishButton;

/**
 * 输入手机卡的数量，返回 USER_PHONE_LIST（张数）
 */
public class AddUsrNumActivity extends NavigationActivity implements View.OnClickListener {

	private EditText etNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_usr_num);
		etNum = (EditText) findViewById(R.id.etNum);
		FormsFinishButton btnOk = (FormsFinishButton) findViewById(R.id.btnOk);
		btnOk.setText(R.string.ok);
		btnOk.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		setTitle("手机卡数量");
		hideRight();
	}

	@Override
	public void onClick(View v) {
		String str = etNum.getText().toString().trim();
		// Empty input, or a value below 1, shows a toast and keeps the screen open. Input of 3 or
		// 03 passes and returns 3.
		if (str.length() == 0 || Integer.parseInt(str) < 1) {
			showShortToast("请输入手机卡数量");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("USER_PHONE_LIST", Integer.parseInt(str));
		setResult(RESULT_OK, intent);
		finish();
	}
}
