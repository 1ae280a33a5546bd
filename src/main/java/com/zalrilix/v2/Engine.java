package com.zalrilix.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net_interface.GetCommStatusRsp;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;
import com.zalrilix.v2.net_interface.LoginRsp;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;

import java.io.ByteArrayOutputStream;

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

	// ---- 登录与帐户（issue 3） ----

	/** 在归属地服务器登录（本应用各国共用一个服务器，没有漫游地服务器） */
	public boolean homeLogin = true;
	/** 用户是否设置了头像 */
	public boolean isHeadImg = false;
	private String longPswd = "";
	private GetUsrInfoRsp userInfo;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setLongPswd(String pswd) {
		longPswd = pswd;
	}

	public String getLongPswd() {
		return longPswd;
	}

	public GetUsrInfoRsp getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(GetUsrInfoRsp info) {
		userInfo = info;
		GetUsrInfoRsp.PersonalInfo p = info == null || info.getData() == null ? null : info.getData().getPersonal_info();
		isHeadImg = p != null && !TextUtils.isEmpty(p.getHeadPortrait());
		if (p != null) {
			SpUtil.setBalance(p.getBalance());
		}
	}

	/** 登录，url 为以 "/" 结尾的服务器地址；没有应答时返回 null */
	public LoginRsp loginRequest(String url, String strUsrName, String strPswd, Context ctx) {
		String json = new HttpConnector().requestByHttpPut(url + "api/user/login", Request.login(strUsrName, strPswd), ctx, false);
		if (json == null) {
			return null;
		}
		LoginRsp rsp = new LoginRsp();
		rsp.setValue(json);
		return rsp;
	}

	/** 取用户信息（昵称、头像、余额、快递地址），成功时保存 */
	public GetUsrInfoRsp getUserInfoRequest(String strUsrName, Context ctx) {
		GetUsrInfoRsp rsp = new GetUsrInfoRsp();
		rsp.setValue(new HttpConnector().requestByHttpPut(ReleaseConfig.getUrl(cc) + "api/user/get_usr_info",
				Request.userName(strUsrName), ctx, false));
		if (rsp.getResponseInfo().isSuccess()) {
			setUserInfo(rsp);
		}
		return rsp;
	}

	public GetCommStatusRsp getCommStatusRequest(Context ctx, String url) {
		GetCommStatusRsp rsp = new GetCommStatusRsp();
		rsp.setValue(new HttpConnector().requestByHttpPut(url + "api/user/get_comm_status", Request.userName(userName), ctx, false));
		return rsp;
	}

	/** 上传图片，返回服务器保存的名字，失败返回 null */
	public String uploadImg(String url, Bitmap bitmap, Context ctx) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		String json = new HttpConnector().uploadImg(url, out.toByteArray());
		if (json == null || !Response.getResponseInfo(json).isSuccess()) {
			return null;
		}
		JsonObject data = Response.getData(json, JsonObject.class);
		return data == null || !data.has("name") ? null : data.get("name").getAsString();
	}

	/** SIM 卡运营商的 MCC、MNC */
	public String getSimMcc() {
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		return op == null || op.length() < 5 ? "" : op.substring(0, 3);
	}

	public String getSimMnc() {
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		return op == null || op.length() < 5 ? "" : op.substring(3);
	}

	/** 通信配置（服务器的配置版本），登录后由 syncProfilesThread 保存 */
	private String profileVersion = "";

	public void syncProfilesThread(GetCommStatusRsp rsp) {
		if (rsp != null && rsp.getResponseInfo().isSuccess() && rsp.getData() != null) {
			profileVersion = rsp.getData().getProfileVersion();
		}
	}

	/** 归属地与漫游地的配置：本应用只有一个服务器，两者相同，没有另外的漫游地服务器 */
	public void getHomeProfileFromDB(String mcc, String mnc) {
		LOGManager.d("配置 " + profileVersion + " mcc=" + mcc + " mnc=" + mnc);
	}

	public void getRoamProfileFromDB(String mcc, String mnc) {
		getHomeProfileFromDB(mcc, mnc);
	}

	public String getRoamGlmsLoc() {
		return null;
	}

	/** 系统提示（只有应用的上下文，用 Toast 显示） */
	public void showSysAlert(Context ctx, String title, String msg, String button) {
		Utils.showToast(ctx, title + "：" + msg);
	}

	/** 登录后从手机通讯录同步联系人：由通讯录模块（issue 4）填写 */
	public void syncContactThread() {
	}

	/** 登录后无漫游服务已开通时启动蓝牙盒子：由蓝牙盒子模块（issue 9）填写 */
	public void tryToStartNR(Context ctx) {
	}
}
