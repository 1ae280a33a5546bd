/*
 * formJsonData packs the username, code and type into the request body. verify sends that body by
 * HTTP PUT to api/user/verify and parses the reply into a VerifyRsp.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;

import org.json.JSONObject;

/**
 * 校验短信验证码，成功后服务器返回用户名与长密码
 */
public class VerifyReq {

	public static final String formJsonData(String usrName, String authCode, int type) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", usrName);
			data.put("auth_code", authCode);
			// The type is sent as a string, so 2 becomes "2".
			data.put("type", Integer.toString(type));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Request.withData(data);
	}

	public static VerifyRsp verify(Context mContext, String usrName, String authCode, int type) {
		String cc = Engine.getInstance().getCC();
		String url = ReleaseConfig.getUrl(cc) + "api/user/verify";
		HttpConnector connector = new HttpConnector();
		VerifyRsp rsp = new VerifyRsp();
		rsp.setValue(connector.requestByHttpPut(url, formJsonData(usrName, authCode, type), mContext, false));
		return rsp;
	}
}
