// A stand-in of com.amap.api.maps.model.MarkerOptions (the AMap map SDK, not served by any registry).
package com.amap.api.maps.model;

public class MarkerOptions {

	LatLng position;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
