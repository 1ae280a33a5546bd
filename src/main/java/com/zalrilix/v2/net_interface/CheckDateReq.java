/*
 * Asks the server to validate an order's dates and users before checkout. formJsonData puts the
 * user name, both dates, the type code, and one phone per UsrSimInfo into the envelope. checkDate
 * sends it by PUT to api/order/check_date and returns null when no reply arrives.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.model.UsrSimInfo;
import com.zalrilix.v2.net.HttpConnector;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 下单前由服务器检查套餐的开始、结束日期与使用者的手机号
 */
public class CheckDateReq {

	/** @param type 0 按天套餐，2 双享号 */
	public static final String formJsonData(String usrName, String beginDate, String endDate, int type, List<UsrSimInfo> sims) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", usrName);
			data.put("begin_date", beginDate);
			data.put("end_date", endDate);
			data.put("type", type);
			// Phones keep the order of sims. An empty list sends an empty array. A null list
			// throws inside the try, so the request goes out without a phones key.
			JSONArray phones = new JSONArray();
			for (UsrSimInfo sim : sims) {
				phones.put(sim.getPhone());
			}
			data.put("phones", phones);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Request.withData(data);
	}

	/** @return 没有应答时为 null */
	public static CheckDateRsp checkDate(Context mContext, String beginDate, String endDate, int type, List<UsrSimInfo> sims) {
		String url = ReleaseConfig.getUrl(Engine.getInstance().getCC()) + "api/order/check_date";
		String json = new HttpConnector().requestByHttpPut(url,
				formJsonData(Engine.getInstance().getUserName(), beginDate, endDate, type, sims), mContext, false);
		// A null reply means the request failed, which is distinct from a reply that rejects the
		// dates.
		if (json == null) {
			return null;
		}
		CheckDateRsp rsp = new CheckDateRsp();
		rsp.setValue(json);
		return rsp;
	}
}
