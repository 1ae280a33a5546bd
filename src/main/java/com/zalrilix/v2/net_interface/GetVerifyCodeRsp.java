package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;

/**
 * 获取短信验证码的应答
 */
public class GetVerifyCodeRsp {

	private ResponseInfo responseInfo;

	public void setValue(String json) {
		responseInfo = Response.getResponseInfo(json);
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}
}
