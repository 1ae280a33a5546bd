/*
 * Login reply; Data holds only the previous-login notice.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 登录（api/user/login）的应答
 */
public class LoginRsp extends BaseRsp<LoginRsp.Data> {

	public LoginRsp() {
		super(Data.class);
	}

	public static class Data {
		/** 上次登录的提示，空表示无 */
		private String last_login_info;

		public String getLastLoginInfo() {
			return last_login_info;
		}
	}
}
