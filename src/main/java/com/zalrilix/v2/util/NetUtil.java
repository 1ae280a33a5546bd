/*
 * Checks the active network: NONE when there is none or it is not connected, 2 for Wi-Fi, and 1
 * for any other connected type.
 */
package com.zalrilix.v2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

	/** 无网络 */
	public static final int NONE = 0xFF;

	/** 网络类型：1 移动网络，2 WIFI，0xFF 无网络 */
	public static int getNetType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetType(context) != NONE;
	}
}
