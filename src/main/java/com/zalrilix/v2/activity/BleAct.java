/*
 * Shows the box addresses returned by BoxManager.scan. Tapping one stores that address through
 * SpUtil, asks Engine to try starting the service, shows a toast and closes the screen.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.NR.BoxManager;
import com.zalrilix.v2.util.SpUtil;

import java.util.List;

/**
 * 配对蓝牙盒子：列出附近的盒子，点一个即配对（保存它的地址），已开通无漫游服务时连接它
 */
public class BleAct extends NavigationActivity implements AdapterView.OnItemClickListener {

	/**
	 * Backs the list adapter, so a tapped position indexes the same address that is shown.
	 */
	private List<String> boxes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ble);
		// BoxManager.scan returns a list holding only BoxManager.ADDR.
		boxes = BoxManager.getDefault().scan();
		ListView list = (ListView) findViewById(R.id.boxList);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, boxes));
		list.setOnItemClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.ble_pair);
		hideRight();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SpUtil.setBtAddr(boxes.get(position));
		Engine.getInstance().tryToStartNR(this);
		showShortToast(R.string.ble_paired);
		finish();
	}
}
