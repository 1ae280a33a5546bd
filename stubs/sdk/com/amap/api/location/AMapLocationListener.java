// A stand-in of com.amap.api.location.AMapLocationListener (the AMap location SDK, not served by any registry).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
