/*
 * Payment partner settings: the partner and seller account IDs, the merchant's RSA private key,
 * the payment provider's RSA public key and the plugin APK file name.
 */
package com.zalrilix.v2.pay;

public class PartnerConfig {
	
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

	//商户收款账号
	public static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";

	//商户私钥
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	//支付宝公钥
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDa4cL4toxh/EhAuljv0Kp3hWv2/bFs8ZHIPgiGVjFWnTDmnGzr4adUtYMXdYio3TK/fogmbmzQYSIoVdKMJy7Hp+QtdM08CWmVA1zxFZKjsAuAB21fok8GB2RL6VJejiJCvR64thkDXBJ2WKKT+c5GaWvXvALshc9Ma+bZjtScgwIDAQAB";
	
	/**
	 * File name of the payment plugin APK.
	 */
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
}
