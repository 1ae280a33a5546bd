/*
 * Holds the HTTPS server URL used by the payment code.
 */
package com.zalrilix.v2.pay;

public class Constant {

	public static final String server_url = "https://msp.alipay.com/x.htm";
}
