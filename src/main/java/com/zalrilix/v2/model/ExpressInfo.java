/*
 * Carries an order's delivery mode, the chosen address copied field by field from an address
 * record, and the fee. It is Serializable, so it is saved inside the cart.
 */
package com.zalrilix.v2.model;

import java.io.Serializable;

/**
 * 订单的配送：方式（1 物流）、收货地址（快递地址的 id 与内容）、运费
 */
public class ExpressInfo implements Serializable {

	private int deliveryMode;
	private String id;
	private String consignee;
	private String country;
	private String state;
	private String city;
	private String county;
	private String address;
	private String phoneNumber;
	private String currencyUnit;
	/**
	 * A float, the same type that ExpPriceDbHelper.getPrice returns for a province fee.
	 */
	private float price;

	public void setDeliveryMode(int deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setCurrencyUnit(String currencyUnit) {
		this.currencyUnit = currencyUnit;
	}

	public void setPrice(float price) {
		this.price = price;
	}
}
