package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;

/**
 * 登录（api/user/login）的应答
 */
public class LoginRsp {

	private ResponseInfo baseRsp;
	private Data data;

	public void setValue(String json) {
		baseRsp = Response.getResponseInfo(json);
		data = Response.getData(json, Data.class);
	}

	public ResponseInfo getBaseRsp() {
		return baseRsp;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		/** 上次登录的提示，空表示无 */
		private String last_login_info;

		public String getLastLoginInfo() {
			return last_login_info;
		}
	}
}
