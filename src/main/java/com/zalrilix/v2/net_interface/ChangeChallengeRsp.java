/*
 * Response for a password change; Data carries the new value the server returns.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 修改密码的应答：新的长密码
 */
public class ChangeChallengeRsp extends BaseRsp<ChangeChallengeRsp.Data> {

	public ChangeChallengeRsp() {
		super(Data.class);
	}

	public static class Data {
		/**
		 * This field has a getter only, so it is filled by parsing.
		 */
		private String pswd;

		public String getPswd() {
			return pswd;
		}
	}
}
