/*
 * Holds a status and data, where the data is the sender plus the trip list, and is filled through
 * setters rather than through BaseRsp. The list field is named triplist, while its accessors are
 * named lInfoLists.
 */
package com.zalrilix.v2.response;

import java.util.List;

/**
 * 分享到聊天的行程消息：发送人与行程（含每天与每站），以 JSON 发送
 */
public class TripInfo {

	private ResponseInfo responseInfo;
	private Data data;

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private String username;
		private List<TripInfoList> triplist;

		public void setUsername(String username) {
			this.username = username;
		}

		public List<TripInfoList> getlInfoLists() {
			return triplist;
		}

		public void setlInfoLists(List<TripInfoList> lInfoLists) {
			this.triplist = lInfoLists;
		}
	}
}
