/*
 * Describes one destination: its name, the operator's MCC and MNC, the package type and
 * description, the operator site, and a CountryRes carrying its display resources. The order list
 * reads the flag through getNationalFlag and the MCC-MNC pair through getCarrierName.
 */
package com.zalrilix.model;

import java.io.Serializable;

/**
 * 目的地：名称、运营商的 MCC/MNC、套餐类型（0 运营商套餐，1 按天套餐）、套餐说明与运营商网址
 */
public class CountryInfo implements Serializable {

	private String countryName;
	private String mcc;
	private String mnc;
	private int pkgType;
	private String pkgDesc;
	private String websiteUrl;
	/**
	 * Must be set through setRes before getNationalFlag is called, because that method reads the
	 * flag from it.
	 */
	private CountryRes res;

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public int getPkgType() {
		return pkgType;
	}

	public void setPkgType(int pkgType) {
		this.pkgType = pkgType;
	}

	public String getPkgDesc() {
		return pkgDesc;
	}

	public void setPkgDesc(String pkgDesc) {
		this.pkgDesc = pkgDesc;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	public CountryRes getRes() {
		return res;
	}

	public void setRes(CountryRes res) {
		this.res = res;
	}

	// ---- 我的订单：子订单显示的国旗与运营商 ----

	public int getNationalFlag() {
		return res.getFlagId();
	}

	/** 运营商的 MCC-MNC（目的地表中没有运营商的名称） */
	public String getCarrierName() {
		// Joins the two codes with a dash, so mcc 460 and mnc 01 give 460-01.
		return mcc + "-" + mnc;
	}
}
