// 支付宝客户端（安全支付服务）的替身：收下订单信息（lastOrderInfo，可读回），
// 像用户在支付宝中取消那样应答：resultStatus 6001，未支付
package com.zalrilix.v2.pay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	/** 最后一次交给“支付宝”的订单信息 */
	public static String lastOrderInfo;

	/** 发起支付；结果以消息 what 交给 callback（obj 为结果字符串） */
	public boolean pay(String strOrderInfo, Handler callback, int what, Activity activity) {
		lastOrderInfo = strOrderInfo;
		callback.sendMessage(callback.obtainMessage(what, "resultStatus={6001};memo={操作已经取消。};result={}"));
		return true;
	}
}
