// A stand-in of com.amap.api.maps.AMap (the AMap map SDK, not served by any registry): nothing is drawn; it keeps
// the markers added and the camera moved to, to be read back.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(null, 10);
	private boolean myLocationEnabled;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMapScreenMarkers() {
		return markers;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}
}
