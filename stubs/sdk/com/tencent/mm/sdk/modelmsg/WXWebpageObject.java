// 微信 SDK（com.tencent.mm.sdk）的替身：分享的网页
package com.tencent.mm.sdk.modelmsg;

/**
 * Nothing here checks or serializes webpageUrl, unlike the SDK's class.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
