/*
 * account_balance is a double, so if the key is missing it reads 0.0 rather than null.
 */
package com.zalrilix.v2.response;

/**
 * 下单（api/order/shop_order_new、api/order/new）的应答：订单号与余额（余额支付后的）
 */
public class NewOrder extends BaseRsp<NewOrder.Data> {

	public NewOrder() {
		super(Data.class);
	}

	public static class Data {
		private String order_id;
		private double account_balance;

		public String getOrderId() {
			return order_id;
		}

		public double getAccountBalance() {
			return account_balance;
		}
	}
}
