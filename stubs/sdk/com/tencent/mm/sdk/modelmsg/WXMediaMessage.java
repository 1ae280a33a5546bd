// 微信 SDK（com.tencent.mm.sdk）的替身：分享的消息，只有分享用到的成员
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {

	/**
	 * Empty here. The SDK's IMediaObject declares type, checkArgs, serialize and unserialize.
	 */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}
}
