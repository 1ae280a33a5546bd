/*
 * Keeps strings in the private "cache" preferences file. putString uses commit, which writes
 * synchronously, so the calling thread waits until the value is saved.
 */
package com.zalrilix.v2.util;

import android.content.Context;

/**
 * 服务器应答的缓存（SharedPreferences），界面先显示缓存再刷新
 */
public class CacheUtils {

	private static final String NAME = "cache";

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
