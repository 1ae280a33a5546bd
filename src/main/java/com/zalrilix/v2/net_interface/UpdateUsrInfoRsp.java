package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;

/**
 * 更新用户信息的应答
 */
public class UpdateUsrInfoRsp {

	private ResponseInfo responseInfo;

	public void setValue(String json) {
		responseInfo = Response.getResponseInfo(json);
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}
}
