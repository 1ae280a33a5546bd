/*
 * Renewal reply, giving the new renewal order id and the balance afterwards.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 续费（api/order/append、appendfast）的应答：续费订单号与余额（余额支付后的）
 */
public class OrderAppendRsp extends BaseRsp<OrderAppendRsp.Data> {

	public OrderAppendRsp() {
		super(Data.class);
	}

	public static class Data {
		private String reorder_id;
		/**
		 * Kept as a string, as the server sends it.
		 */
		private String balance;

		/**
		 * The lower-case r in the getter name is kept as is.
		 */
		public String getreorderId() {
			return reorder_id;
		}

		public String getBalance() {
			return balance;
		}
	}
}
