/*
 * Asks the server to text a verification code to the user. formJsonData wraps the user name in the
 * envelope, and getVerifyCode posts it by PUT to api/user/get_verify_code.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;

import org.json.JSONObject;

/**
 * 请服务器向手机号发送短信验证码
 */
public class GetVerifyCodeReq {

	/**
	 * A JSON error is only printed, and the envelope is still returned.
	 */
	public static final String formJsonData(String usrName) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", usrName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Request.withData(data);
	}

	/**
	 * The user name is taken from the argument. A failed request passes null into setValue, so a
	 * response object is always returned.
	 */
	public static GetVerifyCodeRsp getVerifyCode(Context mContext, String usrName) {
		String cc = Engine.getInstance().getCC();
		String url = ReleaseConfig.getUrl(cc) + "api/user/get_verify_code";
		HttpConnector connector = new HttpConnector();
		GetVerifyCodeRsp rsp = new GetVerifyCodeRsp();
		rsp.setValue(connector.requestByHttpPut(url, formJsonData(usrName), mContext, false));
		return rsp;
	}
}
