package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;

/**
 * 验证码校验的应答：用户名与长密码（之后登录用）
 */
public class VerifyRsp {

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
		private String username;
		private String password;

		public String getUserName() {
			return username;
		}

		public String getPassword() {
			return password;
		}
	}
}
