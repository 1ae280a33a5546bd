/*
 * Maps server error codes and numeric types to Android string resource ids, holds the parallel
 * country picker arrays, and shows errors as toasts through Utils.showToast. The two toastErrCode
 * overloads differ only in where the text comes from. One looks up ret and errcode in the table,
 * and the other shows the server's message as given.
 */
package com.zalrilix.v2;

import android.content.Context;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.Utils;

/**
 * 服务器错误码（ret、errcode）对应的提示文字
 */
public class Res {

	/** networkErrCode[ret][errcode]，ret 0 为成功 */
	public static final int[][] networkErrCode = {
		{ R.string.unknownNetErr },
		{ R.string.errRequest },
		{ R.string.errServer },
		{ R.string.errUserNotExist, R.string.errNoData, R.string.errAuthCode, R.string.errPswd,
				R.string.errBalance, R.string.errCoupon, R.string.errOrder },
		{ R.string.errNotLogin },
	};

	public static void toastErrCode(Context context, ResponseInfo info) {
		int ret = info.getRet();
		int code = info.getErrCode();
		String msg;
		// Both indexes are bounds-checked, so a ret or errcode outside the table falls back to
		// unknownNetErr. For example, ret 3 with errcode 2 gives errAuthCode, while ret 5, or ret
		// 1 with errcode 1, gives the fallback.
		if (ret >= 0 && ret < networkErrCode.length && code >= 0 && code < networkErrCode[ret].length) {
			msg = context.getString(networkErrCode[ret][code]);
		} else {
			msg = context.getString(R.string.unknownNetErr);
		}
		Utils.showToast(context, msg);
	}

	// ---- 国家选择：名称、国家码、国旗，三者一一对应 ----
	public static final int[] countryName = { R.string.country_cn, R.string.country_hk, R.string.country_mo, R.string.country_tw, R.string.country_jp, R.string.country_kr, R.string.country_th, R.string.country_sg, R.string.country_my, R.string.country_us, R.string.country_ca, R.string.country_gb, R.string.country_fr, R.string.country_de, R.string.country_au };
	/**
	 * Index i in countryName, countryNum and countryIcon describes the same country. An entry
	 * added to one array must go at the same index in the other two.
	 */
	public static final int[] countryNum = { R.string.cc_cn, R.string.cc_hk, R.string.cc_mo, R.string.cc_tw, R.string.cc_jp, R.string.cc_kr, R.string.cc_th, R.string.cc_sg, R.string.cc_my, R.string.cc_us, R.string.cc_ca, R.string.cc_gb, R.string.cc_fr, R.string.cc_de, R.string.cc_au };
	public static final int[] countryIcon = { R.drawable.country_flag, R.drawable.country_flag, R.drawable.country_flag, R.drawable.country_flag, R.drawable.country_flag, R.drawable.country_flag, R.drawable.country_flag, R.drawable.country_flag, R.drawable.country_flag, R.drawable.country_flag, R.drawable.country_flag, R.drawable.country_flag, R.drawable.country_flag, R.drawable.country_flag, R.drawable.country_flag };

	// ---- 商城：SIM 卡的类型与大小 ----

	/** 卡类型（1 TM 卡，2 新 VSIM，3 已有 VSIM）的名称 */
	public static int getSimType(int type) {
		// Any value other than 2 or 3, including 1 and 0, yields the TM card name.
		return type == 3 ? R.string.cardTypeThree : type == 2 ? R.string.cardTypeTwo : R.string.cardTypeOne;
	}

	/** 卡大小（1 标准卡，2 Micro 卡，3 Nano 卡）的名称 */
	public static int getSimSize(int size) {
		// Any size other than 2 or 3 falls back to the standard card name.
		return size == 3 ? R.string.nanoCard : size == 2 ? R.string.microCard : R.string.stdCard;
	}

	/** 显示服务器应答的 msg */
	public static void toastErrCode(Context context, String msg) {
		Utils.showToast(context, msg);
	}

	// ---- 合作方快速订单：呼叫转移方式 ----

	/** 呼叫转移方式（CallFwdSetActivity 的 CRBT_TYPE：3 VIP，2 秘书，1 普通，0 不转接）的名称 */
	public static int getCrbtType(int type) {
		// Any type outside 1 to 3, not only 0, yields the no-forwarding name.
		return type == 3 ? R.string.callFwdSetVip : type == 2 ? R.string.callFwdSetSecretary
				: type == 1 ? R.string.call_set_com : R.string.call_set_null;
	}

	// ---- 我的订单 ----

	/** 卡的名称：实体卡（TM 卡）为它的大小，VSIM 为它的类型 */
	public static int getSim(int type, int size) {
		// Type 1 with size 3 gives nanoCard, while type 2 ignores size and gives cardTypeTwo.
		return type == 1 ? getSimSize(size) : getSimType(type);
	}
}
