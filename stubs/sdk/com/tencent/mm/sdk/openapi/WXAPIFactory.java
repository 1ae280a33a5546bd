// 微信 SDK（com.tencent.mm.sdk）的替身：这里没有微信应用，发给它的请求留在 lastReq（可读回）
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	/** 最后一个发给“微信”的请求 */
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}
		};
	}
}
