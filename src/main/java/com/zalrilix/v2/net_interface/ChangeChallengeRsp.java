package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;

/**
 * 修改密码的应答：新的长密码
 */
public class ChangeChallengeRsp {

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
		private String pswd;

		public String getPswd() {
			return pswd;
		}
	}
}
