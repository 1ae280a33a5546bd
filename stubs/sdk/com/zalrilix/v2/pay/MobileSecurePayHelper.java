// 支付宝客户端（安全支付服务）的替身：这里没有支付宝应用，替身就当作它
package com.zalrilix.v2.pay;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	/** 支付宝的安全支付服务是否已安装：替身在，即已安装 */
	public boolean detectMobile_sp() {
		return true;
	}
}
