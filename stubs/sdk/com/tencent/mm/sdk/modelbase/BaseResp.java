// 微信 SDK（com.tencent.mm.sdk）的替身：微信应用回给应用的应答的基类
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/** 0 成功，-2 用户取消 */
	public int errCode;
	public String errStr;

	/** 应答的种类：5 微信支付 */
	public abstract int getType();
}
