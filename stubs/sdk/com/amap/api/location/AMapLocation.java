// A stand-in of com.amap.api.location.AMapLocation (the AMap location SDK, not served by any registry):
// the device's position as android.location.Location; extras hold "desc" once a position is known.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	/** 城市：替身不做逆地理编码 */
	public String getCity() {
		return null;
	}
}
