// A stand-in of com.amap.api.maps.model.LatLng (the AMap map SDK, not served by any registry).
package com.amap.api.maps.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
