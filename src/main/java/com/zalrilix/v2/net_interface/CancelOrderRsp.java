/*
 * Response data for a cancellation, parsed by BaseRsp into Data.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 取消订单的应答：退款后的余额
 */
public class CancelOrderRsp extends BaseRsp<CancelOrderRsp.Data> {

	public CancelOrderRsp() {
		super(Data.class);
	}

	public static class Data {
		/**
		 * The balance is kept as a string, exactly as the server sent it.
		 */
		private String balance;

		public String getBalance() {
			return balance;
		}
	}
}
