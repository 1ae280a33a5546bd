/*
 * Fetches service numbers. formJsonData builds the wrapped body with the user name and type.
 * getServiceNum sends that body as an HTTP PUT to api/config/get_service_num and loads the raw
 * reply into a GetServiceNumRsp.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;

import org.json.JSONObject;

/**
 * 服务号：按类型（"0" 无忧号的服务号，其他为公共服务号）向服务器取服务号列表
 */
public class GetServiceNumReq {

	public static final String formJsonData(String usrName, String type) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", usrName);
			data.put("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Request.withData(data);
	}

	public static GetServiceNumRsp getServiceNum(Context mContext, String usrName, String type) {
		String url = ReleaseConfig.getUrl(Engine.getInstance().getCC()) + "api/config/get_service_num";
		HttpConnector connector = new HttpConnector();
		GetServiceNumRsp rsp = new GetServiceNumRsp();
		// The Engine's country code only picks the base URL; the body comes from formJsonData and
		// the reply string is stored as is.
		rsp.setValue(connector.requestByHttpPut(url, formJsonData(usrName, type), mContext, false));
		return rsp;
	}
}
