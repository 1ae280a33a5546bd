/*
 * Reply to a partner fast order, giving the new order id and the balance that remains after paying
 * from it.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 合作方快速订单（api/order/newfast）的应答：订单号与余额（余额支付后的）
 */
public class NewFriendlyOrderRsp extends BaseRsp<NewFriendlyOrderRsp.Data> {

	public NewFriendlyOrderRsp() {
		super(Data.class);
	}

	public static class Data {
		private String order_id;
		/**
		 * A double here, while OrderAppendRsp keeps its balance as a string.
		 */
		private double account_balance;

		public String getOrderId() {
			return order_id;
		}

		public double getAccountBalance() {
			return account_balance;
		}
	}
}
