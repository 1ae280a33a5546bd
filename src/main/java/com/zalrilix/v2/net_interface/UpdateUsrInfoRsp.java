/*
 * This reply has only the common status fields; passing null makes BaseRsp skip data parsing.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 更新用户信息的应答
 */
public class UpdateUsrInfoRsp extends BaseRsp<Void> {

	public UpdateUsrInfoRsp() {
		super(null);
	}
}
