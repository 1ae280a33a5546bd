/*
 * Carries the coupon applied to an order, filled through setters and saved inside the serialized
 * cart.
 */
package com.zalrilix.v2.model;

import java.io.Serializable;

/**
 * 订单使用的优惠券：类型（0 减免金额，1 折扣）、券号、面值（金额或折扣率）
 */
public class CouponInfo implements Serializable {

	private int couponType;
	private String couponCode;
	private double couponMoney;

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setCouponMoney(double couponMoney) {
		this.couponMoney = couponMoney;
	}
}
