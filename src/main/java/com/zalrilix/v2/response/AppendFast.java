/*
 * Uses OrderAppendRsp.Data as its data type, so both replies parse into the same fields.
 */
package com.zalrilix.v2.response;

import com.zalrilix.v2.net_interface.OrderAppendRsp;

/**
 * 合作方订单续费（api/order/appendfast）的应答，内容与 OrderAppendRsp 相同
 */
public class AppendFast extends BaseRsp<OrderAppendRsp.Data> {

	public AppendFast() {
		super(OrderAppendRsp.Data.class);
	}
}
