package com.zalrilix.v2;

import android.app.Activity;
import android.content.Context;

/**
 * 应用的全局单例：上下文、首页、登录状态与服务器请求
 */
public class Engine {

	private static Engine instance;

	private Context context;
	/** 首页，切换语言后关闭并重新打开 */
	public Activity homePageAct;
	/** 是否已登录 */
	public boolean isLogIn = false;
	public String userName = "";
	/** 当前国家码，选择服务器 */
	private String cc = "86";

	public static synchronized Engine getInstance() {
		if (instance == null) {
			instance = new Engine();
		}
		return instance;
	}

	/** 每个界面创建时调用，保存应用的上下文 */
	public void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public String getCC() {
		return cc;
	}

	public void setCC(String cc) {
		this.cc = cc;
	}

	public String getUserName() {
		return userName;
	}

	// ---- 版本更新（issue 10） ----

	/** api/app/get_version：服务器上的新版本（updateflag "1" 表示比本机新），没有应答时为 null */
	public com.zalrilix.v2.response.GetAppVersion getAppVersionRequest(String host) {
		String rsp = new com.zalrilix.v2.net.HttpConnector().requestByHttpPut(host + "api/app/get_version",
				com.zalrilix.v2.json.request.Request.appVersion(), context, false);
		if (rsp == null) {
			return null;
		}
		com.zalrilix.v2.response.GetAppVersion version = new com.zalrilix.v2.response.GetAppVersion();
		version.setValue(rsp);
		return version;
	}

	/** 更新提示："on" 或 "off"（不再提醒），存于 update_type */
	public void saveUpdateType(String type) {
		context.getSharedPreferences("update_type", Context.MODE_PRIVATE).edit().putString("update_type", type).commit();
	}
}
