/*
 * Puts the given product_type_id into a JSON body, wraps it with Request.withData and sends it by
 * HTTP PUT to api/shop/get_more_product. The response body comes back unparsed, for the caller to
 * decode.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;

import org.json.JSONObject;

/**
 * 一个商品分类的全部商品（商城首页的“更多”），返回应答正文，由 bean.shopMoreInfo 解析
 */
public class PutongCardReq {

	public static String getMoreProInfo(Context mContext, String productTypeId) {
		JSONObject data = new JSONObject();
		try {
			data.put("product_type_id", productTypeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The host is ReleaseConfig's URL for the engine's CC value, so this request goes to
		// whatever server that value selects.
		String url = ReleaseConfig.getUrl(Engine.getInstance().getCC()) + "api/shop/get_more_product";
		return new HttpConnector().requestByHttpPut(url, Request.withData(data), mContext, false);
	}
}
