/*
 * Reverse-geocodes a coordinate with a blocking HTTP request and reads the whole reply. It returns
 * the first result's formatted_address, or null when there are no results or any error occurs.
 */
package com.zalrilix.v2.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 由经纬度向 Google 地理编码服务查询地址
 */
public class GoogleMapParsingJsonUtil {

	/** 该经纬度的地址，查不到时为 null */
	public static String getCurrentLocationViaJSON(double lat, double lng) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://maps.google.com/maps/api/geocode/json?latlng="
					+ lat + "," + lng + "&sensor=false").openConnection();
			// Connecting and each read are limited to ten seconds, but the call still blocks, so
			// it must run off the main thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			in.close();
			JSONArray results = new JSONObject(out.toString("UTF-8")).optJSONArray("results");
			return results == null || results.length() == 0 ? null : results.getJSONObject(0).optString("formatted_address");
		} catch (Exception e) {
			LOGManager.e(e.toString());
			return null;
		}
	}
}
