// 微信 SDK（com.tencent.mm.sdk）的替身：与微信应用的接口，只有分享与支付用到的成员
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean sendReq(BaseReq req);

	/** 读出微信应用打开本应用时带来的应答，交给 handler；不是微信的 Intent 时返回 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
