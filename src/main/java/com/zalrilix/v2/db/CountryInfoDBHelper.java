/*
 * Looks up a destination by its carrier code pair. It scans the country list that PackageDbHelper
 * builds fresh on each call, rather than keeping a table or cache of its own.
 */
package com.zalrilix.v2.db;

import com.zalrilix.model.CountryInfo;

/**
 * 按运营商（MCC、MNC）查目的地：读 PackageDbHelper 的 country 表（目的地只存一份）
 */
public class CountryInfoDBHelper {

	private static CountryInfoDBHelper instance;

	public static synchronized CountryInfoDBHelper getInstance() {
		if (instance == null) {
			instance = new CountryInfoDBHelper();
		}
		return instance;
	}

	/** @return 没有这个运营商时为 null */
	public CountryInfo findByMccAndMnc(String mcc, String mnc) {
		for (CountryInfo info : PackageDbHelper.getInstance().queryCountries()) {
			// Both codes must match because one MCC can belong to two destinations (454 with 00
			// and with 09). mcc and mnc must not be null.
			if (mcc.equals(info.getMcc()) && mnc.equals(info.getMnc())) {
				return info;
			}
		}
		return null;
	}
}
