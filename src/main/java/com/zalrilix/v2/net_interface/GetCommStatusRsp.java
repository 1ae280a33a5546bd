/*
 * Response of the communication-status call; Data carries the profile version.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 通信状态（api/user/get_comm_status）的应答：配置文件版本
 */
public class GetCommStatusRsp extends BaseRsp<GetCommStatusRsp.Data> {

	public GetCommStatusRsp() {
		super(Data.class);
	}

	public static class Data {
		/**
		 * The version is kept as a string; no comparison is done here.
		 */
		private String profile_version;

		public String getProfileVersion() {
			return profile_version;
		}
	}
}
