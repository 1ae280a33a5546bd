/*
 * Builds the JSON body for an order append request and sends it by HTTP PUT to the
 * "api/order/append" path on a host chosen from the engine's country code. formJsonData nests
 * every order field under a "data" object inside the base JSON from Request.generateBaseJson and
 * sends numbers as strings. append calls it, then wraps any non-empty reply in an OrderAppendRsp.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.util.LOGManager;

import org.json.JSONObject;

public class OrderAppendReq {

	public static final String formJsonData(int linkSource, String userName, String useduserName, int orderType, 
		String orderId, String tripId, int currencyUnit, String totalFee, int tripDays, int dataFlow, int localCalls, int iddCalls, int payment_mode) {
		String result = "";
		
		try {
			JSONObject json = Request.generateBaseJson();
			JSONObject data= new JSONObject();
			json.put("data", data);
			// Numeric inputs are sent as decimal strings, so linkSource 3 goes out as "3".
			data.put("link_source", Integer.toString(linkSource));
			data.put("username", userName);
			data.put("usedusername", useduserName);
			data.put("order_id", orderId);
			data.put("trip_id", tripId);
			data.put("currency_unit", Integer.toString(currencyUnit));
			data.put("total_fee", totalFee);
			data.put("order_type", Integer.toString(orderType));
			// A negative count leaves its field out, while zero is still sent: tripDays -1 omits
			// add_trip_days, and tripDays 0 sends "0". The same rule holds for the other three
			// add_ fields.
			if (tripDays >= 0) {
				data.put("add_trip_days", Integer.toString(tripDays));				
			}
			if (dataFlow >= 0) {
				data.put("add_data_traffic", Integer.toString(dataFlow));				
			}
			if (localCalls >= 0) {
				data.put("add_local_voice", Integer.toString(localCalls));				
			}
			if (iddCalls >= 0) {
				data.put("add_idd_voice", Integer.toString(iddCalls));				
			}
			data.put("payment_mode", Integer.toString(payment_mode));
			
			result = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static OrderAppendRsp append(Context mContext, int linkSource, String userName, String useduserName, int orderType, 
			String orderId, String tripId, int currencyUnit, String totalFee, int tripDays, int dataFlow, int localCalls, int iddCalls, int payment_mode) {
		OrderAppendRsp rsp = null;

		// The country code picks the host through ReleaseConfig.getUrl, and the path is appended
		// to it, so the host string must end with a slash.
		String cc = Engine.getInstance().getCC();
		String host = ReleaseConfig.getUrl(cc);
		String url = host + "api/order/append";
		String postdata = formJsonData(linkSource, userName, useduserName, orderType, orderId, tripId, currencyUnit, totalFee, tripDays, dataFlow, localCalls, iddCalls, payment_mode);

		HttpConnector connector = new HttpConnector();
		String httpRsp = connector.requestByHttpPut(url, postdata, mContext, false);
		
		// Both a null reply and an empty reply give null, so callers must check for null before
		// reading the response.
		if (httpRsp == null || httpRsp.equals("")) {
			LOGManager.d("未接收到服务器端的数据");
			rsp = null;
		} else {
			rsp = new OrderAppendRsp();
			rsp.setValue(httpRsp);
		}
		
		return rsp;
	}

}
