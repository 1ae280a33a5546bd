/*
 * The data holds only the trade number, filled from the trade_no key.
 */
package com.zalrilix.v2.response;

/**
 * 充值（api/money/recharge）的应答：充值订单号，交给支付宝或微信支付
 */
public class GetRechargeNum extends BaseRsp<GetRechargeNum.Data> {

	public GetRechargeNum() {
		super(Data.class);
	}

	public static class Data {
		private String trade_no;

		public String getTradeNo() {
			return trade_no;
		}
	}
}
