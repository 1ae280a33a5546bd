/*
 * Builds a payment request from this app's order and hands it to the installed WeChat app through
 * its SDK; no server call happens here.
 */
package com.zalrilix.v2.weixin_pay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalrilix.v2.wxapi.WXSareUtil;

/**
 * 微信支付：把订单交给微信应用付款，结果由微信打开 wxapi.WXPayEntryActivity 告知。
 * 预支付单（access token、prepay id）由微信的服务器生成，不在这里：以本应用的订单号作预支付单号
 */
public class GetAccessTokenTask {

	private Context context;
	private String orderId;
	private String body;
	private double fee;

	/** @param fee 金额（元） */
	public GetAccessTokenTask(Context context, String orderId, String body, double fee) {
		this.context = context;
		this.orderId = orderId;
		this.body = body;
		this.fee = fee;
	}

	public void execute() {
		PayReq req = new PayReq();
		req.appId = WXSareUtil.APP_ID;
		req.prepayId = orderId;
		// Body and fee travel as one space-joined string, such as "plan 9.9".
		req.extData = body + " " + fee;
		WXAPIFactory.createWXAPI(context, WXSareUtil.APP_ID).sendReq(req);
	}
}
