/*
 * Turns server reply JSON into typed objects. A shared static Gson reads the common ret, errcode
 * and msg header into ResponseInfo and can read the data member into any class. The per-endpoint
 * factories each create a fresh reply object and let its setValue parse the whole text.
 */
package com.zalrilix.v2.response;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zalrilix.v2.net_interface.CheckCouponsRsp;
import com.zalrilix.v2.util.LOGManager;

/**
 * 解析服务器应答 {ret, errcode, msg, data}。
 * 应答类继承 BaseRsp<Data>（见 net_interface/ChangeChallengeRsp），setValue(json) 后读 getResponseInfo() 与 getData()。
 */
public class Response {

	public static final Gson gson = new Gson();

	/** 应答的 ret、errcode、msg；没有应答时 ret 为 ResponseInfo.NET_ERR */
	public static ResponseInfo getResponseInfo(String json) {
		ResponseInfo info = null;
		try {
			// gson.fromJson returns null for a null string and throws on malformed text; both
			// cases fall through to the NET_ERR default below.
			info = gson.fromJson(json, ResponseInfo.class);
		} catch (Exception e) {
			LOGManager.e("应答格式错误: " + json);
		}
		if (info == null) {
			info = new ResponseInfo();
			info.setRet(ResponseInfo.NET_ERR);
			info.setMsg("no response");
		}
		return info;
	}

	/** 应答的 data，没有时为 null */
	public static <T> T getData(String json, Class<T> cls) {
		try {
			// A missing data key yields a null element, which Gson turns into null; text that
			// isn't a JSON object throws, and that also gives null.
			return gson.fromJson(JsonParser.parseString(json).getAsJsonObject().get("data"), cls);
		} catch (Exception e) {
			return null;
		}
	}

	/** rsp 解析 json 后返回 */
	private static <T extends BaseRsp<?>> T parse(T rsp, String json) {
		// Each factory passes a new instance, so no reply object is shared between calls.
		rsp.setValue(json);
		return rsp;
	}

	/** 呼叫转移号码 */
	public static GetCallforwardNumber getCallforwardNumber(String json) {
		return parse(new GetCallforwardNumber(), json);
	}

	// ---- 结算、优惠券与充值 ----

	public static NewOrder newOrder(String json) {
		return parse(new NewOrder(), json);
	}

	public static CheckCouponsRsp getCheckAoupons(String json) {
		return parse(new CheckCouponsRsp(), json);
	}

	public static GetRechargeNum getRechargeNum(String json) {
		return parse(new GetRechargeNum(), json);
	}

	// ---- 群组 ----

	public static UpdateGroupInfo getUpdateGroupInfo(String json) {
		return parse(new UpdateGroupInfo(), json);
	}

	public static DeleteMember getDeleteMember(String json) {
		return parse(new DeleteMember(), json);
	}

	// ---- 我的订单与续费 ----

	public static GetReorderPrice getReorderPrice(String json) {
		return parse(new GetReorderPrice(), json);
	}

	public static AppendFast getAppendFast(String json) {
		return parse(new AppendFast(), json);
	}
}
