/*
 * Wraps product_id in the shared request body and sends it by HTTP PUT to
 * api/shop/get_product_info. The response text comes back unparsed, for the caller to decode.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;

import org.json.JSONObject;

/**
 * 一个商品的详情与套餐，返回应答正文，由 bean.SingleCardInfo 解析
 */
public class SingleCardInfoReq {

	public static String singleCardInfoReq(Context mContext, String productId) {
		JSONObject data = new JSONObject();
		try {
			data.put("product_id", productId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The host is chosen as for the other shop requests: ReleaseConfig's URL for the engine's
		// CC, followed by the endpoint path.
		String url = ReleaseConfig.getUrl(Engine.getInstance().getCC()) + "api/shop/get_product_info";
		return new HttpConnector().requestByHttpPut(url, Request.withData(data), mContext, false);
	}
}
