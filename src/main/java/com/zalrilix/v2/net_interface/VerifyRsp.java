/*
 * Passing Data.class makes BaseRsp parse the data object. Its username and password fields are
 * filled from the JSON keys of the same names.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 验证码校验的应答：用户名与长密码（之后登录用）
 */
public class VerifyRsp extends BaseRsp<VerifyRsp.Data> {

	public VerifyRsp() {
		super(Data.class);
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
