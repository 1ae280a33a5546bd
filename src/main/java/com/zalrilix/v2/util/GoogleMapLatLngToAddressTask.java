/*
 * Resolves the first LocationModel's latitude and longitude to an address in the background
 * through GoogleMapParsingJsonUtil. It returns the address and also stores it in the static
 * address field, which each later run overwrites.
 */
package com.zalrilix.v2.util;

import android.os.AsyncTask;
import android.util.Log;

import com.zalrilix.v2.model.LocationModel;

/**
 * 由经纬度解析地址的异步任务类
 */
public class GoogleMapLatLngToAddressTask extends
		AsyncTask<LocationModel, Object, Object> {

	public static String address;
	@Override
	public Object doInBackground(LocationModel... params) {
		LocationModel lModel = params[0];
		double lat = Double.valueOf(lModel.getLatitude());
		double lng = Double.valueOf(lModel.getLongitude());
		address = GoogleMapParsingJsonUtil.getCurrentLocationViaJSON(lat, lng);
		Log.d("", "地址是：" + address);
		return address;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
