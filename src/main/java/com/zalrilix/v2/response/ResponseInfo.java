/*
 * isSuccess and isRet make the same test, ret == 0. A new instance also has ret 0, so it counts as
 * success until setRet changes it.
 */
package com.zalrilix.v2.response;

/**
 * 应答的公共部分：ret（0 成功）、errcode、msg；版本查询另带 updateflag
 */
public class ResponseInfo {

	/** 没有收到应答（网络不通或服务器无应答） */
	public static final int NET_ERR = 99;

	private int ret;
	private int errcode;
	private String msg;
	private String updateflag;

	public boolean isSuccess() {
		return ret == 0;
	}

	public boolean isRet() {
		return ret == 0;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getErrCode() {
		return errcode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUpdateflag() {
		return updateflag;
	}
}
