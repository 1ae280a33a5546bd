/*
 * Both forwarding numbers can only be read through getters and are filled from the JSON keys of
 * the same names.
 */
package com.zalrilix.v2.response;

/**
 * 呼叫转移号码（api/config/get_callforward_number）的应答：设置与取消呼转时拨的号码
 */
public class GetCallforwardNumber extends BaseRsp<GetCallforwardNumber.Data> {

	public GetCallforwardNumber() {
		super(Data.class);
	}

	public static class Data {
		private String enable_number;
		private String disable_number;

		public String getEnable_number() {
			return enable_number;
		}

		public String getDisable_number() {
			return disable_number;
		}
	}
}
