/*
 * Holds the default display's density and pixel size in static fields shared app-wide. They stay
 * zero until getDeviceSize is called with an Activity, and each call overwrites them.
 */
package com.zalrilix.v2.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DeviceUtil {

	public static float density;
	public static int width;
	public static int height;
	
	public static float getDensity() {
		return density;
	}

	public static void setDensity(float density) {
		DeviceUtil.density = density;
	}

	
	public static int getWidth() {
		return width;
	}

	public static void setWidth(int width) {
		DeviceUtil.width = width;
	}

	
	public static int getHeight() {
		return height;
	}

	public static void setHeight(int height) {
		DeviceUtil.height = height;
	}

	
	public static void getDeviceSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the default display's current metrics, for example density 2.0 with 720 by
		// 1280 pixels.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		DeviceUtil.setDensity(dm.density);
		DeviceUtil.setWidth(dm.widthPixels);
		DeviceUtil.setHeight(dm.heightPixels);
	}

}
