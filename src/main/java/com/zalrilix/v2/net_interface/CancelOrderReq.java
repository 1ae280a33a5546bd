/*
 * Cancels an order or a single trip. It builds the URL from the server base for the current
 * country code, builds the body with Request.cancelOrder using the logged-in user name, sends it
 * by PUT, and then parses any reply.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;

/**
 * 取消订单（api/order/cancel）：tripId 为 "orderAll"（或空）时取消整个订单，否则取消其中一段行程；已付的退回余额
 */
public class CancelOrderReq {

	/** @return 没有应答时为 null */
	public static CancelOrderRsp cancelOrder(Context mContext, String orderId, String tripId) {
		String url = ReleaseConfig.getUrl(Engine.getInstance().getCC()) + "api/order/cancel";
		String httpRsp = new HttpConnector().requestByHttpPut(url,
				Request.cancelOrder(Engine.getInstance().getUserName(), orderId, tripId), mContext, false);
		// Returning null here lets the caller tell "no reply" apart from a parsed reply that
		// reports an error.
		if (httpRsp == null) {
			return null;
		}
		CancelOrderRsp rsp = new CancelOrderRsp();
		rsp.setValue(httpRsp);
		return rsp;
	}
}
