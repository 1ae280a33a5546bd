/*
 * Status-only response; a null data class means there is no body to parse.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 获取短信验证码的应答
 */
public class GetVerifyCodeRsp extends BaseRsp<Void> {

	public GetVerifyCodeRsp() {
		super(null);
	}
}
