// A stand-in of com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps, not served by Maven Central).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
