/*
 * Has separate id and price fields for data and for voice, so one object can describe either kind
 * of package, with mnc stored alongside. Numeric fields that are never filled read 0; for example,
 * an entry without data fields has packagedata 0.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 运营商套餐：流量套餐（packageid、packagedata M、packageprice）或通话套餐（packageidVoice、packagevoice 分钟、packagepriceVoice）
 */
public class Package implements Serializable {

	private String packageid;
	private String mnc;
	private int packagedata;
	private double packageprice;
	private String packageidVoice;
	private int packagevoice;
	private double packagepriceVoice;

	public String getPackageid() {
		return packageid;
	}

	public String getMnc() {
		return mnc;
	}

	public int getPackagedata() {
		return packagedata;
	}

	public double getPackageprice() {
		return packageprice;
	}

	public String getPackageidVoice() {
		return packageidVoice;
	}

	public int getPackagevoice() {
		return packagevoice;
	}

	public double getPackagepriceVoice() {
		return packagepriceVoice;
	}
}
