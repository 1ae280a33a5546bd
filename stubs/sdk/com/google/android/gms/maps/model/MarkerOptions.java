// A stand-in of com.google.android.gms.maps.model.MarkerOptions (Google Maps, not served by Maven Central).
package com.google.android.gms.maps.model;

public class MarkerOptions {

	LatLng position;
	BitmapDescriptor icon;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
