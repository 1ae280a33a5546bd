// 微信 SDK（com.tencent.mm.sdk）的替身：这里没有微信应用，发给它的请求留在 lastReq（可读回）。
// 支付请求（PayReq）像用户在微信中取消那样应答：打开应用的 <包名>.wxapi.WXPayEntryActivity，errCode -2，未支付
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** 最后一个发给“微信”的请求 */
	public static BaseReq lastReq;

	/**
	 * appId is ignored here; the SDK uses it to identify the app to WeChat.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				if (req instanceof PayReq) {
					Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
					intent.putExtra("_wxapi_command_type", new PayResp().getType());
					intent.putExtra("_wxapi_baseresp_errcode", -2);
					intent.putExtra("_wxapi_baseresp_errstr", "用户取消");
					context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				// Always true here; the SDK's sendReq returns false when the request cannot be
				// delivered.
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, final IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != new PayResp().getType()) {
					return false;
				}
				final PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
				resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
				// 应答在界面建好之后交给 handler（WXPayEntryActivity 在 onCreate 中先 handleIntent，后找控件）
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.onResp(resp);
					}
				});
				return true;
			}
		};
	}
}
