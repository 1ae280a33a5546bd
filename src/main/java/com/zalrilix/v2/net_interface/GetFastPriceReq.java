/*
 * Requests partner-operator prices for one operator. formJsonData wraps the user name, mcc and mnc
 * in the envelope, and getFastPrice posts it by PUT to api/operator/get_fast_price.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;

import org.json.JSONObject;

/**
 * 取快速通道（合作方）运营商的价格
 */
public class GetFastPriceReq {

	public static final String formJsonData(String usrName, String mcc, String mnc) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", usrName);
			data.put("mcc", mcc);
			data.put("mnc", mnc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Request.withData(data);
	}

	/**
	 * The user name is a parameter here, not read from Engine like the other requests. A failed
	 * request passes null into setValue, so the method never returns null.
	 */
	public static GetFastPriceRsp getFastPrice(Context mContext, String usrName, String mcc, String mnc) {
		String url = ReleaseConfig.getUrl(Engine.getInstance().getCC()) + "api/operator/get_fast_price";
		GetFastPriceRsp rsp = new GetFastPriceRsp();
		rsp.setValue(new HttpConnector().requestByHttpPut(url, formJsonData(usrName, mcc, mnc), mContext, false));
		return rsp;
	}
}
