/*
 * Fetches dual-number package prices and the Bluetooth box price. Only the current user name is
 * sent, by PUT to api/operator/get_nr_price.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;

/**
 * 取无漫游（双享号）套餐与蓝牙盒子的价格
 */
public class GetNRPriceReq {

	public static GetNRPriceRsp getNoRoamPrice(Context mContext) {
		String url = ReleaseConfig.getUrl(Engine.getInstance().getCC()) + "api/operator/get_nr_price";
		GetNRPriceRsp rsp = new GetNRPriceRsp();
		// A failed request passes null into setValue, so this never returns null and callers must
		// check the response state.
		rsp.setValue(new HttpConnector().requestByHttpPut(url, Request.userName(Engine.getInstance().getUserName()), mContext, false));
		return rsp;
	}
}
