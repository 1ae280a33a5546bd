/*
 * Each public method builds one JSON value and passes it to update under its own key. update adds
 * the current username, sends the body by HTTP PUT and wraps the reply in an UpdateUsrInfoRsp, so
 * each call changes only one part of the profile.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更新用户信息（api/user/update_usr_info）：
 * 个人信息（昵称、头像、手机号，为 null 的不改），快递地址的新增/修改与删除
 */
public class UpdateUsrInfoReq {

	/**
	 * The username always comes from the engine, so changes apply to the account that is logged
	 * in. key names the part of the profile to change.
	 */
	private static UpdateUsrInfoRsp update(Context mContext, String key, Object value) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", Engine.getInstance().getUserName());
			data.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String cc = Engine.getInstance().getCC();
		String url = ReleaseConfig.getUrl(cc) + "api/user/update_usr_info";
		HttpConnector connector = new HttpConnector();
		UpdateUsrInfoRsp rsp = new UpdateUsrInfoRsp();
		rsp.setValue(connector.requestByHttpPut(url, Request.withData(data), mContext, false));
		return rsp;
	}

	public static UpdateUsrInfoRsp updatePersonInfo(Context mContext, String nickname, String headPortrait, String mobilePhone) {
		JSONObject info = new JSONObject();
		try {
			// putOpt leaves out a null value, so a null argument drops that key instead of sending
			// JSON null.
			info.putOpt("nickname", nickname);
			info.putOpt("head_portrait", headPortrait);
			info.putOpt("mobile_phone", mobilePhone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return update(mContext, "personal_info", info);
	}

	/** 新增（无 id）或修改（有 id）快递地址 */
	public static UpdateUsrInfoRsp updateShipmentInfo(Context mContext, List<GetUsrInfoRsp.ShipmentInfo> list) {
		return update(mContext, "shipment_info", toJson(list));
	}

	/** 按 id 删除快递地址 */
	public static UpdateUsrInfoRsp delShipmentInfo(Context mContext, List<GetUsrInfoRsp.ShipmentInfo> list) {
		return update(mContext, "del_shipment_info", toJson(list));
	}

	private static JSONArray toJson(List<GetUsrInfoRsp.ShipmentInfo> list) {
		try {
			// Gson writes the list as JSON text, and parsing that text again lets it nest as an
			// array rather than as a quoted string. Any failure gives an empty array.
			return new JSONArray(Response.gson.toJson(list));
		} catch (Exception e) {
			return new JSONArray();
		}
	}
}
