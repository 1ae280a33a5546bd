/*
 * Parses a geocoding JSON reply into package-visible fields that same-package callers read
 * directly. setValues copies the first result's geometry location into lat and lng, and
 * setValuesAddress copies its country short name into country. Missing parts leave the fields
 * untouched, and invalid JSON is printed and swallowed.
 */
package com.zalrilix.v2.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeResult {
	double lat;
	double lng;
	String country;
	
	public void setValues(String json) {
		try {
			JSONObject response = new JSONObject(json);
			JSONArray results = response.optJSONArray("results");
			if(results != null && results.length()>0) {
				JSONObject item = results.optJSONObject(0);
				JSONObject geometry = item.optJSONObject("geometry");
				if(geometry != null) {
					JSONObject location = geometry.optJSONObject("location");
					if(location != null) {
						// optDouble yields NaN when the key is absent.
						this.lat = location.optDouble("lat");
						this.lng = location.optDouble("lng");
					}
				}
			}
			
			System.out.println((results == null ? 0 : results.length()) + " ");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setValuesAddress(String json) {
		try {
			JSONObject response = new JSONObject(json);
			JSONArray results = response.optJSONArray("results");
			if(results != null && results.length()>0) {
				JSONObject item = results.optJSONObject(0);
				JSONArray address_components = item.optJSONArray("address_components");
				if(address_components != null) {
					// Walks the components from the end backwards and stops at the first one whose
					// first type is country, taking its short_name, for example CN.
					for(int i = address_components.length()-1; i >0; i--) {
						JSONObject obj = address_components.optJSONObject(i);
						JSONArray type = obj.optJSONArray("types");
						String value = type.optString(0);
						if(value.equals("country")) {
							if(obj != null) {
								this.country = obj.optString("short_name");
								break;
							}
						}
					}
				}
			}
			
			System.out.println((results == null ? 0 : results.length()) + " ");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
