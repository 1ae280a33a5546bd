/*
 * Finds the country of a latitude/longitude pair through the Google geocoding web service.
 * getCountryShortName builds the query URL, callWebService fetches the JSON with a blocking GET
 * and ten-second timeouts, and GeocodeResult extracts the country short name. The network call
 * runs on the caller's thread.
 */
package com.zalrilix.v2.util;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class GeoPointHelper {

	/**
	 * 获取经纬度
	 * @param address
	 */
	public static void getGeoPoint(final String address) {

		
	}

	/**
	 * 获取经纬度所在国家的简称
	 * @param la
	 * @param lo
	 * @return
	 */
	public static String getCountryShortName(double la, double lo) {
		StringBuffer sb = new StringBuffer();
		String url = "http://maps.google.com/maps/api/geocode/json?";

		// For la 31.2 and lo 121.5 the URL ends with latlng=31.2,121.5&sensor=false.
		sb.append(url);
		sb.append("latlng=");
		sb.append(la);
		sb.append(",");
		sb.append(lo);
		sb.append("&sensor=false");

		try {
			String json = callWebService(sb.toString());
			GeocodeResult result = new GeocodeResult();
			result.setValuesAddress(json);
			LOGManager.d(result.country);
			// Null when the reply had no country component or was not valid JSON. The empty string
			// comes back only when something in this block throws.
			return result.country;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 
	 * @param url
	 * @throws Exception
	 */
	private static String callWebService(String url) throws Exception {
		
		Log.d("map", url);
		
		HttpClient httpClient = new DefaultHttpClient();

		String body = "";

		HttpResponse response = null;
		HttpGet httpGet = null;

		try {
			setConnectionTimeOut(httpClient);
			httpGet = new HttpGet(url);
			response = httpClient.execute(httpGet);

			System.out.println("status: "
					+ response.getStatusLine().getStatusCode());

			// Only a 200 reply sets the body; any other status returns the empty string.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				body = EntityUtils.toString(response.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Wraps any failure with the status code, or -1 when no response arrived.
			throw new Exception("HTTP Proxy ："
					+ (response != null ? response.getStatusLine().getStatusCode() : -1), e);
		}
		return body;
	}
	
	/**
	 * 
	 * @param httpClient
	 */
	private static void setConnectionTimeOut(HttpClient httpClient) {
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
	}
}
