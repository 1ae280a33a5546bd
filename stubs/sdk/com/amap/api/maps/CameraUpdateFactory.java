// A stand-in of com.amap.api.maps.CameraUpdateFactory (the AMap map SDK, not served by any registry).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

	public static CameraUpdate changeLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, null);
	}
}
