/*
 * First step of the shipping-address picker. It loads all provinces from ChinaAdmin, and on a tap
 * it looks up that province's cities, writes the province name into the shipment info as its state
 * and opens SelectCityActivity with CITY_LIST and SHIPMENT_INFO. The ShipmentInfo arrives through
 * the SHIPMENT_INFO extra, and the city step later adds to the same object.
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
import com.zalrilix.v2.adapter.SelectProvinceAdapter;
import com.zalrilix.v2.db.ChinaAdmin;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectProvinceActivity extends NavigationActivity implements
		View.OnClickListener {

	SelectProvinceAdapter sAdapter;
	ListView lView;
	Context mContext;
	TextView tv_type;
	GetUsrInfoRsp.ShipmentInfo ship;
	List<Area> provinceList = new ArrayList<Area>();
	List<Area> cityList = new ArrayList<Area>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_province);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ship = (GetUsrInfoRsp.ShipmentInfo) bundle
					.getSerializable("SHIPMENT_INFO");
		}
		mContext = this;
		// Provinces must be loaded before init, because the adapter is built on the provinceList
		// reference that createDb replaces.
		createDb();
		init();
	}

	private void init() {
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setText(R.string.tv_select_s);
		lView = (ListView) findViewById(R.id.listView1);
		sAdapter = new SelectProvinceAdapter(mContext, provinceList);
		lView.setAdapter(sAdapter);
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cityList = ChinaAdmin.getInstance().getCityByProvinceID(
						provinceList.get(position).id);
				sAdapter.setSelectItem(position);
				Intent i = new Intent(SelectProvinceActivity.this,
						SelectCityActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("CITY_LIST", (Serializable) cityList);
				// The province name goes into the ShipmentInfo's state field before the object is
				// put in the bundle.
				ship.setState(provinceList.get(position).getName());
				b.putSerializable("SHIPMENT_INFO", ship);
				i.putExtras(b);
				startActivity(i);
			}
		});
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.tv_province);
		getNavigationBar().setLeftText("新地址");
	}

	@Override
	public void onClick(View v) {
	}

	private void createDb() {
		provinceList = ChinaAdmin.getInstance().getProvince();

	}
}
