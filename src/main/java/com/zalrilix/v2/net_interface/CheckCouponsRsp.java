/*
 * Coupon check result. Data holds the code, a type switch, and a value that the type decides how
 * to read.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 检查优惠券（api/money/coupon）的应答：券号、类型（0 减免金额，1 折扣）、面值
 */
public class CheckCouponsRsp extends BaseRsp<CheckCouponsRsp.Data> {

	public CheckCouponsRsp() {
		super(Data.class);
	}

	public static class Data {
		private String coupon_code;
		private int coupon_type;
		/**
		 * The same number is an amount or a discount depending on coupon_type; this class does not
		 * apply either.
		 */
		private double coupon_price;

		public String getCouponCode() {
			return coupon_code;
		}

		public int getCouponType() {
			return coupon_type;
		}

		public double getCouponPrice() {
			return coupon_price;
		}
	}
}
