/*
 * Moves the given map to the point at once, without animation, and keeps the current zoom level.
 */
package com.zalrilix.v2.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

/**
 * 高德地图工具
 */
public class AMapUtil {

	/** 地图移到该位置 */
	public static void changeCamera(LatLng latLng, AMap aMap) {
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
	}
}
