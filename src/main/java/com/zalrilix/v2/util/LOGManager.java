/*
 * Writes debug, info and error logs under one tag. String.valueOf turns a null message into the
 * text "null" before it reaches Log.
 */
package com.zalrilix.v2.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LOGManager {

	private static final String TAG = "zalrilix";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
