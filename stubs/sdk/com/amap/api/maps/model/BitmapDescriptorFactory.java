// A stand-in of com.amap.api.maps.model.BitmapDescriptorFactory (the AMap map SDK, not served by any registry).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
