package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;

/**
 * 通信状态（api/user/get_comm_status）的应答：配置文件版本
 */
public class GetCommStatusRsp {

	private ResponseInfo responseInfo;
	private Data data;

	public void setValue(String json) {
		responseInfo = Response.getResponseInfo(json);
		data = Response.getData(json, Data.class);
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String profile_version;

		public String getProfileVersion() {
			return profile_version;
		}
	}
}
