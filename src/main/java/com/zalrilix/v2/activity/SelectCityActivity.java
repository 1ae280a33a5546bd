/*
 * Second step of the shipping-address picker. It shows the cities passed in as CITY_LIST, and on a
 * tap it loads that city's areas from ChinaAdmin, writes the city name into the shipment info and
 * opens SelectRegionActivity with both. The shipment info arrives under SHIPMENT_INFO from the
 * province step and is passed along, so each step adds one part of the address.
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
import com.zalrilix.v2.db.ChinaAdmin;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends NavigationActivity implements View.OnClickListener{

	SelectCityAdapter sAdapter;
	ListView lView;
	Context mContext;
	TextView tv_type;
	GetUsrInfoRsp.ShipmentInfo ship; 
	
	List<Area> cityList = new ArrayList<Area>();
	List<Area> RegionList = new ArrayList<Area>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_province);
		mContext = this;
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			// Without extras, cityList keeps its empty default and ship is not set.
			cityList=(List<Area>)bundle.getSerializable("CITY_LIST");
			ship=(GetUsrInfoRsp.ShipmentInfo)bundle.getSerializable("SHIPMENT_INFO");
		}
		init();
	}
	
	private void init() {
		tv_type=(TextView)findViewById(R.id.tv_type);
		 tv_type.setText(R.string.tv_select_city);
		lView=(ListView)findViewById(R.id.listView1);
		sAdapter=new SelectCityAdapter(mContext, cityList);
		lView.setAdapter(sAdapter);
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Areas are looked up by the tapped city's id, and the adapter's selection mark is
				// set before the next screen opens.
				RegionList=ChinaAdmin.getInstance().getAreaByCityID((cityList.get(position).id));
				sAdapter.setSelectItem(position);
				String city=cityList.get(position).getName();
				Intent i= new Intent(SelectCityActivity.this,SelectRegionActivity.class);
				Bundle b= new Bundle();
				b.putSerializable("REGION_LIST", (Serializable)RegionList);
				// The city is written onto the same ShipmentInfo object before it is serialized
				// into the bundle, so the region screen receives state and city together.
				ship.setCity(city);
				b.putSerializable("SHIPMENT_INFO", ship);
				i.putExtras(b);
				startActivity(i);
			}
		});
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.tv_city);
		getNavigationBar().setLeftText("省");
	}

	@Override
	public void onClick(View v) {
		
	}
}
