/*
 * Status-only response: a null data class means BaseRsp has no body to parse.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 订购日期检查的应答：只有 ret、errcode、msg
 */
public class CheckDateRsp extends BaseRsp<Void> {

	public CheckDateRsp() {
		super(null);
	}
}
