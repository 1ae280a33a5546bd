// A stand-in of com.google.android.gms.maps.model.BitmapDescriptor (Google Maps, not served by Maven Central): a marker's icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
