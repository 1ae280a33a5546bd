/*
 * Shows a map of the users in a LocationModel list passed as LOCATION_MODEL, with one marker per
 * user labeled with their nickname. The AMap MapView is created with the saved state in onCreate,
 * and the activity forwards onResume, onPause and onDestroy to it, as the map SDK requires.
 * setUpMap runs when the map is first obtained and adds markers only for models that have both a
 * latitude and a longitude.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.model.LocationModel;
import com.zalrilix.v2.util.AMapUtil;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.ViewUtil;

import java.util.List;

public class GaoDeMapReceptionActivity extends NavigationActivity {

	private MapView mapView;
	private AMap aMap;
	List<LocationModel> lModels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_location);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			lModels = (List<LocationModel>) bundle.getSerializable("LOCATION_MODEL");
		}
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// The null check keeps setUpMap, and so the markers, from being added more than once for
		// this activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		// 设置true可触发定位并显示定位层
		aMap.setMyLocationEnabled(true);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.location);
		hideRight();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setMyLocationEnabled(true);
		if (lModels != null) {
			for (LocationModel lModel : lModels) {
				if (lModel.getLatitude() != null && lModel.getLongitude() != null) {
					Double latitude = Double.valueOf(lModel.getLatitude());
					Double longitude = Double.valueOf(lModel.getLongitude());
					LatLng latLng = new LatLng(latitude, longitude);
					addMarkersToMap(latitude,longitude,lModel.getNickName()); // 往地图上添加marker
					// changeCamera is called once per placed marker, so the last call uses the
					// last model that has coordinates.
					AMapUtil.changeCamera(latLng, aMap);
					LOGManager.d("签到的用户：" + lModel.getUserName());
				}
			}
		}
	}

	/**
	 * 生成显示昵称的标记视图
	 */
	public View getView(String text) {
		// The inflated view is not attached to a parent; ViewUtil.getViewBitmap turns it into the
		// marker icon.
		View view = getLayoutInflater().inflate(R.layout.map_user_mark_show, null);
		TextView text_title = (TextView) view.findViewById(R.id.tv_nickname);
		text_title.setText(text);
		return view;
	}

	

	private void addMarkersToMap(double latitude, double longitude,String nickName) {
	    aMap.addMarker(new MarkerOptions()
	                 .position(new LatLng(latitude,longitude))
	                 .icon(BitmapDescriptorFactory.fromBitmap(ViewUtil.getViewBitmap(getView(nickName)))));

	}
}
