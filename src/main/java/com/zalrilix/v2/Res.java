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
		if (ret >= 0 && ret < networkErrCode.length && code >= 0 && code < networkErrCode[ret].length) {
			msg = context.getString(networkErrCode[ret][code]);
		} else {
			msg = context.getString(R.string.unknownNetErr);
		}
		Utils.showToast(context, msg);
	}
}
