package com.zalrilix.v2.json.request;

import com.zalrilix.v2.util.LOGManager;

import org.json.JSONObject;

/**
 * 请求正文：{ 公共字段..., "data": { 各请求的字段 } }
 */
public class Request {

	public static final String VERSION = "1.0";
	public static final String PLATFORM = "android";

	/** 公共字段，调用者再放入 "data" */
	public static JSONObject generateBaseJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("version", VERSION);
			json.put("platform", PLATFORM);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return json;
	}

	/** 公共字段加 data，返回请求正文 */
	public static String withData(JSONObject data) {
		JSONObject json = generateBaseJson();
		try {
			json.put("data", data);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return json.toString();
	}

	// ---- 登录与帐户（Engine 调用） ----

	/** api/user/login：用户名与长密码（验证后服务器下发） */
	public static String login(String username, String password) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", username);
			data.put("password", password);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	/** api/user/get_usr_info、api/user/get_comm_status：只带用户名 */
	public static String userName(String username) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", username);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	// ---- 其他模块的请求正文在此之后添加 ----

	// ---- 版本查询（issue 10） ----

	/** api/app/get_version：本机的版本与平台 */
	public static String appVersion() {
		JSONObject data = new JSONObject();
		try {
			data.put("version", VERSION);
			data.put("platform", PLATFORM);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}

	// ---- 商城（issue 7） ----

	/** api/operator/get_packages：一个国家（mcc）各运营商的套餐 */
	public static String packages(String username, String mcc) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", username);
			data.put("mcc", mcc);
		} catch (Exception e) {
			LOGManager.e(e.toString());
		}
		return withData(data);
	}
}
