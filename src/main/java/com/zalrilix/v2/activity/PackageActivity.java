/*
 * Lists carrier data packages from the "PACKAGE" response, with "PKG_UNIT" as the unit label, and
 * returns the tapped row's index to the caller as "PACKAGE_IDX" with RESULT_OK.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.adapter.PackageListAdapter;
import com.zalrilix.v2.net_interface.GetPackagesRsp;

/**
 * 选择运营商的流量套餐（extras PACKAGE、PKG_UNIT），返回所选的下标 PACKAGE_IDX
 */
public class PackageActivity extends NavigationActivity implements AdapterView.OnItemClickListener {

	private PackageListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_list);
		Bundle b = getIntent().getExtras();
		GetPackagesRsp rsp = (GetPackagesRsp) b.getSerializable("PACKAGE");
		adapter = new PackageListAdapter(this, rsp.getData().getPackages(), b.getString("PKG_UNIT"));
		ListView lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		setTitle("套餐选择");
		hideRight();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelectItem(position);
		Intent intent = new Intent();
		// The index is a position in rsp.getData().getPackages(), so the caller must read it
		// against the same response it sent; tapping the third row returns 2.
		intent.putExtra("PACKAGE_IDX", position);
		setResult(RESULT_OK, intent);
		finish();
	}
}
