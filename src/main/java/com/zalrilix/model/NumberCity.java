/*
 * Maps a phone number's country-code prefix to a city name and time zone, and gives that city's
 * current wall-clock time.
 */
package com.zalrilix.model;

import java.util.TimeZone;

/**
 * 境外临时号码所在的城市：按号码的国家码查城市名与时区
 */
public class NumberCity {

	/** 国家码、城市、时区 */
	private static final String[][] CITIES = { { "852", "香港", "Asia/Hong_Kong" }, { "853", "澳门", "Asia/Macau" },
			{ "886", "台北", "Asia/Taipei" }, { "81", "东京", "Asia/Tokyo" }, { "82", "首尔", "Asia/Seoul" },
			{ "65", "新加坡", "Asia/Singapore" }, { "66", "曼谷", "Asia/Bangkok" }, { "44", "伦敦", "Europe/London" },
			{ "1", "纽约", "America/New_York" } };

	private String cityName = "";
	private TimeZone timeZone = TimeZone.getDefault();

	/**
	 * Removes every + and a leading 00, then takes the first table row whose code prefixes the
	 * rest. For +85212345678 the digits 85212345678 match 852, giving 香港 and Asia/Hong_Kong. With
	 * no match the name stays empty and the zone stays the device default.
	 */
	public NumberCity(String number) {
		String num = number.replace("+", "");
		if (num.startsWith("00"))
			num = num.substring(2);
		for (String[] c : CITIES) {
			if (num.startsWith(c[0])) {
				cityName = c[1];
				timeZone = TimeZone.getTimeZone(c[2]);
				break;
			}
		}
	}

	public String getCityName() {
		return cityName;
	}

	/** 城市当地的现在，换算成按本机时区显示的时间 */
	public long getTimeInCity() {
		long now = System.currentTimeMillis();
		// Shifts now by the city offset minus the device offset, so formatting the result in the
		// device zone shows city time. For Tokyo at +9h seen from a +8h device, this adds one
		// hour.
		return now + timeZone.getOffset(now) - TimeZone.getDefault().getOffset(now);
	}
}
