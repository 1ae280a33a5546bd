// A stand-in of com.google.android.gms.maps.model.Marker (Google Maps, not served by Maven Central): a marker on the map.
package com.google.android.gms.maps.model;

public class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}
}
