/*
 * Lists the top-up amounts from a string array resource, each shown with the yuan label, and
 * returns the tapped amount to the caller before closing.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalrilix.lifenumber.R;

/**
 * 选择充值金额：交回 TopUpActivity（resultCode 1，DATA 为金额，元）
 */
public class AddMoneyActivity extends NavigationActivity implements AdapterView.OnItemClickListener {

	/**
	 * Kept so that a tapped position maps back to the bare amount, because the displayed items
	 * carry the unit suffix.
	 */
	private String[] amounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_money);
		amounts = getResources().getStringArray(R.array.top_up_amounts);
		String[] items = new String[amounts.length];
		for (int i = 0; i < amounts.length; i++) {
			items[i] = amounts[i] + getString(R.string.tv_yuan);
		}
		ListView list = (ListView) findViewById(R.id.lvMoney);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_czje);
		hideRight();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// DATA holds the raw array entry such as 50, not the displayed text with its unit.
		setResult(1, new Intent().putExtra("DATA", amounts[position]));
		finish();
	}
}
