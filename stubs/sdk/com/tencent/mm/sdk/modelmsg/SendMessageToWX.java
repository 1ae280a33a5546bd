// 微信 SDK（com.tencent.mm.sdk）的替身：分享消息的请求，只有分享用到的成员
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

	/**
	 * Unlike the SDK, this Req has no getType or checkArgs, and no Resp sits beside it.
	 */
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/** 0 好友会话，1 朋友圈 */
		public int scene;
	}
}
