/*
 * Request codes for pay and install-check messages, offset from BASE_ID to give 1 and 2.
 */
package com.zalrilix.v2.pay;

public final class AlixId {
	public final static int BASE_ID = 0;

	public final static int RQF_PAY = BASE_ID + 1;
	
	public final static int RQF_INSTALL_CHECK = BASE_ID + 2;
}
