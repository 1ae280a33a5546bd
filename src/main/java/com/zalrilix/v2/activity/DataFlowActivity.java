/*
 * Lists the packages from a GetPackagesRsp passed in as DATA_PACK and returns the tapped one to
 * the caller. A tap marks the row as selected in the adapter, then sends the package's data amount
 * as DATA, its price as DATA_MONEY and its id as PACK_ID with RESULT_OK, and closes the screen.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.adapter.DataFlowAdapter;
import com.zalrilix.v2.net_interface.GetPackagesRsp;
import com.zalrilix.v2.response.Package;

import java.util.List;

public class DataFlowActivity extends NavigationActivity {
	int type = 0;
	ListView lView;
	DataFlowAdapter sAdapter;
	GetPackagesRsp getPricePackages;
	List<Package> list ;
	double money;
	String getPackageid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_list);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			getPricePackages = (GetPackagesRsp) bundle.getSerializable("DATA_PACK");
			// The list is filled only when extras exist; the adapter and the click handler both
			// read this same list, so positions line up with the tapped rows.
			list = getPricePackages.getData().getPackages();
		}	
		init();
	}

	private void init() {
		lView = (ListView) findViewById(R.id.listView1);
		sAdapter = new DataFlowAdapter(this, list);
		lView.setAdapter(sAdapter);
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				type = list.get(position).getPackagedata();
				money = list.get(position).getPackageprice();
				getPackageid = list.get(position).getPackageid();
				sAdapter.setSelectItem(position);
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putInt("DATA", type);
				b.putDouble("DATA_MONEY", money);
				b.putString("PACK_ID", getPackageid);
				intent.putExtras(b);
				DataFlowActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		View view = this.findViewById(R.id.tv_meal_one_explain);
		// The explanation text in the package_list layout is hidden on this screen.
		view.setVisibility(View.GONE);
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.dataFlow);
		getNavigationBar().setLeftText(R.string.back);
	}
}
