// 微信 SDK（com.tencent.mm.sdk）的替身：微信支付的请求，只有支付用到的成员
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	/** 预支付单号 */
	public String prepayId;
	public String extData;
}
