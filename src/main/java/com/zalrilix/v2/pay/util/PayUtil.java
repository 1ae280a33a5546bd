/*
 * Starts a payment in one of two ways. gotoSoftPay builds a quoted key=value order string for
 * MobileSecurePayer, and the outcome comes back through the handler as RQF_PAY. gotoWebPay builds
 * a query URL on the app's server and opens it in WebViewActivity.
 */
package com.zalrilix.v2.pay.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.activity.WebViewActivity;
import com.zalrilix.v2.pay.AlixId;
import com.zalrilix.v2.pay.MobileSecurePayHelper;
import com.zalrilix.v2.pay.MobileSecurePayer;
import com.zalrilix.v2.pay.PartnerConfig;

/**
 * 支付宝支付：客户端（安全支付，结果交给 handler 的 RQF_PAY 消息）或网页（WebViewActivity 打开服务器的支付页）
 */
public class PayUtil {

	private static PayUtil instance;

	public static synchronized PayUtil getInstance() {
		if (instance == null) {
			instance = new PayUtil();
		}
		return instance;
	}

	/** 支付宝客户端支付订单 tradeNo，金额 totalFee（元），支付宝异步通知 notifyUrl */
	public void gotoSoftPay(String tradeNo, String subject, String body, String totalFee, String notifyUrl,
			Handler handler, Activity activity) {
		// If MobileSecurePayHelper's check returns false, nothing is sent.
		if (!new MobileSecurePayHelper(activity).detectMobile_sp()) {
			return;
		}
		// Each value is wrapped in double quotes and the pairs are joined with &, for example
		// out_trade_no="T1"&total_fee="0.01".
		String info = "partner=\"" + PartnerConfig.PARTNER + "\"&seller=\"" + PartnerConfig.SELLER
				+ "\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + totalFee + "\"&notify_url=\"" + notifyUrl + "\"";
		new MobileSecurePayer().pay(info, handler, AlixId.RQF_PAY, activity);
	}

	/** 支付宝网页支付：服务器的支付页（alipay/alipayto.php）显示订单 */
	public void gotoWebPay(String tradeNo, String subject, String body, String totalFee, Activity activity) {
		String host = ReleaseConfig.getUrl(Engine.getInstance().getCC());
		// Only the subject is URL-encoded. notify_url points at notify_receiver on the same host.
		String url = host + "alipay/alipayto.php?partner=" + PartnerConfig.PARTNER + "&subject=" + Uri.encode(subject)
				+ "&out_trade_no=" + tradeNo + "&total_fee=" + totalFee + "&out_user=" + Engine.getInstance().userName
				+ "&notify_url=" + host + "api/alipay/notify_receiver";
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("PAY_URL", url);
		// Request code 0 lets the calling activity receive the page's outcome in onActivityResult.
		activity.startActivityForResult(intent, 0);
	}
}
