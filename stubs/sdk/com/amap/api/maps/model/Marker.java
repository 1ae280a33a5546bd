// A stand-in of com.amap.api.maps.model.Marker (the AMap map SDK, not served by any registry): a marker on the map.
package com.amap.api.maps.model;

public class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}
}
