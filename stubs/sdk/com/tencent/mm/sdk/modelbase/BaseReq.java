// 微信 SDK（com.tencent.mm.sdk）的替身：发给微信的请求的基类，只有分享用到的成员
package com.tencent.mm.sdk.modelbase;

/**
 * The SDK's BaseReq also declares getType and checkArgs; this one does not.
 */
public abstract class BaseReq {
	public String transaction;
}
