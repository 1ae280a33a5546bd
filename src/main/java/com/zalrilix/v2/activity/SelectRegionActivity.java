/*
 * Shows the county-level areas passed in by the caller and, when one is tapped, writes its name
 * into the shipment record as the county and returns to the address editing screen with that
 * record. The area list and the shipment record arrive together as serializable extras in
 * onCreate. init builds the adapter over the same list object that the click handler indexes, so a
 * tapped position points to the same area in both.
 */
package com.zalrilix.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.Area;
import com.zalrilix.v2.adapter.SelectCityAdapter;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择区县
 */
public class SelectRegionActivity extends NavigationActivity implements View.OnClickListener{
	/**
	 * Starts as an empty list so the adapter has data even when no extras arrive; the REGION_LIST
	 * extra replaces it otherwise.
	 */
	List<Area> regionList = new ArrayList<Area>();
	ListView listView;
	SelectCityAdapter cityAdapter;
	Context mContext;
	GetUsrInfoRsp.ShipmentInfo shipInfo;
	TextView tv_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_province);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			regionList = (List<Area>) bundle.getSerializable("REGION_LIST");
			shipInfo = (GetUsrInfoRsp.ShipmentInfo) bundle.getSerializable("SHIPMENT_INFO");
		}
		init();
	}
	
	private void init() {
		tv_type=(TextView)findViewById(R.id.tv_type);
		tv_type.setText(R.string.tv_select_qx);
		listView = (ListView)findViewById(R.id.listView1);
		cityAdapter = new SelectCityAdapter(mContext, regionList);
		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is looked up in regionList, which is the list the adapter was built
				// on, so it matches the tapped row.
				String region = regionList.get(position).getName();
				cityAdapter.setSelectItem(position);
				Intent intent = new Intent(SelectRegionActivity.this, ShipAddrEditAct.class);
		          Bundle bundle = new Bundle();
		          shipInfo.setCounty(region);
		          bundle.putSerializable("SHIPMENT_INFO", shipInfo);
		          intent.putExtras(bundle);
		          // CLEAR_TOP reuses an existing ShipAddrEditAct lower in the task and finishes
		          // the screens stacked above it, instead of pushing a new copy.
		          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(intent);
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.tv_area);
		// The left text labels the level the user goes back to.
		getNavigationBar().setLeftText("市");
		
	}
	
}
