/*
 * Builds and sends a password change. formJsonData wraps the user name with the old and new values
 * in the standard envelope. changeChallenge posts it by PUT to api/user/change_challenge.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;

import org.json.JSONObject;

/**
 * 修改密码：原密码与新密码（均为 MD5），服务器核对原密码
 */
public class ChangeChallengeReq {

	/**
	 * JSON errors are only printed; whatever was put before the failure is still wrapped and
	 * returned.
	 */
	public static final String formJsonData(String usrName, String oldPswd, String newPswd) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", usrName);
			data.put("old_password", oldPswd);
			data.put("new_password", newPswd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Request.withData(data);
	}

	/**
	 * Unlike CancelOrderReq, this never returns null: a failed request passes null into setValue,
	 * so callers must check the response itself.
	 */
	public static ChangeChallengeRsp changeChallenge(Context mContext, String oldPswd, String newPswd) {
		String cc = Engine.getInstance().getCC();
		String url = ReleaseConfig.getUrl(cc) + "api/user/change_challenge";
		String postdata = formJsonData(Engine.getInstance().getUserName(), oldPswd, newPswd);
		HttpConnector connector = new HttpConnector();
		ChangeChallengeRsp rsp = new ChangeChallengeRsp();
		rsp.setValue(connector.requestByHttpPut(url, postdata, mContext, false));
		return rsp;
	}
}
