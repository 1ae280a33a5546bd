/*
 * Reads and writes app settings and user data in one private SharedPreferences file named by NAME.
 * Most accessors go through sp(), which takes its Context from Engine.getInstance(), so Engine
 * must already hold a context when they run; the getters that take a Context work without it.
 * Every setter uses commit, which writes synchronously on the calling thread. A getter returns its
 * own default when its key has never been written.
 */
package com.zalrilix.v2.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrilix.v2.Engine;

/**
 * 保存在 SharedPreferences 里的设置与用户数据
 */
public class SpUtil {

	/**
	 * Every key below lives in this one file, so changing the name leaves earlier stored values
	 * unread.
	 */
	private static final String NAME = "zalrilix";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences sp() {
		return sp(Engine.getInstance().getContext());
	}

	/** 语言：0 系统默认，1 中文简体，2 中文繁体，3 英文 */
	public static int getLangType() {
		return sp().getInt("lang_type", 0);
	}

	public static void setLangType(int type) {
		sp().edit().putInt("lang_type", type).commit();
	}

	public static double getBalance() {
		// SharedPreferences has no double type, so the value is kept as its raw IEEE 754 bits in a
		// long. The default 0L decodes to 0.0, and 12.5 stored as doubleToLongBits(12.5) reads
		// back exactly.
		return Double.longBitsToDouble(sp().getLong("balance", 0));
	}

	public static void setBalance(double balance) {
		sp().edit().putLong("balance", Double.doubleToLongBits(balance)).commit();
	}

	public static String getLongPswd(Context context) {
		return sp(context).getString("long_pswd", "");
	}

	public static void setLongPswd(String pswd) {
		sp().edit().putString("long_pswd", pswd).commit();
	}

	public static void setUserName(String userName) {
		sp().edit().putString("user_name", userName).commit();
	}

	public static void setCC(String cc) {
		sp().edit().putString("cc", cc).commit();
	}

	public static String getSelectedPkg(Context context) {
		return sp(context).getString("selected_pkg", "");
	}

	public static void setSelectedPkg(String pkg) {
		sp().edit().putString("selected_pkg", pkg).commit();
	}

	/** 无漫游服务：0 未开通，1 已开通 */
	public static int getNRService() {
		return sp().getInt("nr_service", 0);
	}

	public static void setNRService(int service) {
		sp().edit().putInt("nr_service", service).commit();
	}

	/** 通讯录同步状态：2 表示已同步完成 */
	public static int getContactStatus() {
		return sp().getInt("contact_status", 0);
	}

	public static String getBtAddr() {
		return sp().getString("bt_addr", "");
	}

	public static String getshop_info_version() {
		// Defaults to "0" when no version has been stored.
		return sp().getString("shop_info_version", "0");
	}

	// ---- 商城：购物车（Cart 序列化后的字符串） ----

	public static String getCart() {
		return sp().getString("cart", "");
	}

	public static void setCart(String cart) {
		sp().edit().putString("cart", cart).commit();
	}

	public static void setContactStatus(int status) {
		sp().edit().putInt("contact_status", status).commit();
	}

	// ---- 蓝牙盒子：配对的盒子地址 ----

	public static void setBtAddr(String addr) {
		sp().edit().putString("bt_addr", addr).commit();
	}
}
