/*
 * Reuses the call-diverting screen, adds the per-day price text, preselects the incoming CRBT_TYPE
 * and returns the chosen type.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.view.View;

import com.zalrilix.lifenumber.R;

/**
 * 快速订单的呼叫转移方式：与电话转移（SetCallerDivertingActivity）同一界面，确定时把选中的方式交回订单界面
 * （CRBT_TYPE：3 VIP，2 秘书，1 普通，0 不转接）。秘书转接按天收费，旁边显示 CRBT_PRICE
 */
public class CallFwdSetActivity extends SetCallerDivertingActivity {

	@Override
	public void init() {
		super.init();
		radioButton.setTextCentre("", getString(R.string.crbt_price_day, getIntent().getStringExtra("CRBT_PRICE")), "", "");
		radioButton.showTextCentre();
		int[] items = { R.id.layout_radio_up, R.id.layout_radio_1, R.id.layout_radio_2, R.id.layout_radio_down };
		int type = getIntent().getIntExtra("CRBT_TYPE", 0);
		// The items run from VIP down to none, so the index is 3 - type: type 3 clicks
		// layout_radio_up and type 0 clicks layout_radio_down. Any out-of-range type also selects
		// layout_radio_down.
		radioButton.findViewById(items[type >= 0 && type <= 3 ? 3 - type : 3]).performClick();
	}

	@Override
	public void onClick(View v) {
		// Reverses the 3 - type mapping from init, turning the selected item back into a
		// CRBT_TYPE.
		setResult(RESULT_OK, new Intent().putExtra("CRBT_TYPE", 3 - radioButton.getTextItem()));
		finish();
	}
}
