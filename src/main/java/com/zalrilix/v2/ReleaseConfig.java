package com.zalrilix.v2;

/**
 * 服务器地址。
 * 由系统属性 zalrilix.server 设置，缺省为本机（服务器替身 stubs/server 的缺省端口）。
 */
public class ReleaseConfig {

	public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

	/**
	 * @param cc 国家码（各国使用同一服务器）
	 * @return 以 "/" 结尾的服务器地址，调用者在后面接 "api/..."
	 */
	public static String getUrl(String cc) {
		String url = System.getProperty("zalrilix.server", DEFAULT_SERVER);
		return url.endsWith("/") ? url : url + "/";
	}
}
