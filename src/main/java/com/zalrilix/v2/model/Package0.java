/*
 * Immutable result of PackageDbHelper.query: the price and amounts for the billed days, with the
 * amounts already multiplied and stored as decimal strings.
 */
package com.zalrilix.v2.model;

/**
 * 按天套餐：所选天数的价格、流量（M）、本地与国际通话（分钟），见 PackageDbHelper.query
 */
public class Package0 {

	private double price;
	private String data;
	private String localVoice;
	private String iddVoice;

	/**
	 * Values are kept exactly as passed; nothing is rounded or checked here.
	 */
	public Package0(double price, String data, String localVoice, String iddVoice) {
		this.price = price;
		this.data = data;
		this.localVoice = localVoice;
		this.iddVoice = iddVoice;
	}

	public double getPrice() {
		return price;
	}

	public String getData() {
		return data;
	}

	public String getLocalVoice() {
		return localVoice;
	}

	public String getIddVoice() {
		return iddVoice;
	}
}
