package com.zalrilix.v2.util;

/**
 * 由服务器地址（ip[:port] 或完整地址）得到以 "/" 结尾的请求地址前缀
 */
public class UrlUtil {

	public static String makeUrl(String host) {
		String url = host.startsWith("http://") || host.startsWith("https://") ? host : "http://" + host;
		return url.endsWith("/") ? url : url + "/";
	}
}
