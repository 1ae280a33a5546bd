package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 版本查询的应答：getResponseInfo().getUpdateflag() 为 "1" 时有新版本，getData() 是新版本的说明与下载地址。
 * 放在 Bundle 里交给 UpdateDialog（Serializable），所以只保存应答正文，用时解析
 */
public class GetAppVersion implements Serializable {

	/**
	 * This is the only field that gets serialized. ResponseInfo and Data need not be Serializable
	 * because each getter parses them again from this text, returning a new object every call.
	 */
	private String json;

	public void setValue(String json) {
		this.json = json;
	}

	public ResponseInfo getResponseInfo() {
		return Response.getResponseInfo(json);
	}

	public Data getData() {
		return Response.getData(json, Data.class);
	}

	public static class Data {
		private String function_desc;
		private String website;

		/** 新版本的功能说明，各条以“；”分开 */
		public String getFunction_desc() {
			return function_desc;
		}

		/** 下载地址 */
		public String getWebsite() {
			return website;
		}
	}
}
