// A stand-in of com.amap.api.maps.model.CameraPosition (the AMap map SDK, not served by any registry).
package com.amap.api.maps.model;

public class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
