// A stand-in of com.amap.api.location.LocationManagerProxy (the AMap location SDK, not served by any registry):
// the device's position comes from the system LocationManager (GPS, else network), reported once on the main
// thread; without a known position the listener gets a location without extras (failure).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	private final LocationManager locationManager;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		final AMapLocation location = new AMapLocation(last != null ? last : new Location(provider));
		if (last != null) {
			Bundle extras = new Bundle();
			extras.putString("desc", last.getLatitude() + "," + last.getLongitude());
			location.setExtras(extras);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(location);
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
	}

	public void destory() {
	}
}
