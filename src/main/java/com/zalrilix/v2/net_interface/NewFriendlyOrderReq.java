package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.util.DeviceInfo;
import com.zalrilix.v2.util.LOGManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds and sends new-order requests to the api/order/newfast endpoint. The "type" field tells
 * the server which kind of order it is: 1 for HK, 2 for Tuniu.
 */
public class NewFriendlyOrderReq {

	public static final String formHKJsonData(String usrName, String strMcc, String strMnc, int crbtId, double crbtPrice, 
			String beginDate, String endDate, double ttlPrice, int paymentMode) {
		JSONObject jsonData = null;
		String strRslt = null;
		
		// Numbers are sent as strings. Double.toString gives "12.5" for 12.5 and "10.0" for 10.
		try {
			jsonData = Request.generateBaseJson();
			JSONObject data= new JSONObject();
			jsonData.put("data", data);
			data.put("link_source", Integer.toString(DeviceInfo.linkSource));
			data.put("username", usrName);
			data.put("type", Integer.toString(1));
			data.put("mcc", strMcc);
			data.put("mnc", strMnc);
			data.put("crbt_id", Integer.toString(crbtId));
			data.put("crbt_price", Double.toString(crbtPrice));
			data.put("begin_date", beginDate);
			data.put("end_date", endDate);
			data.put("total_price", Double.toString(ttlPrice));
			data.put("payment_mode", Integer.toString(paymentMode));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			strRslt = jsonData.toString();
		}
		return strRslt;
	}

	public static NewFriendlyOrderRsp newFriendlyHKOrder(Context mContext, String usrName, 
			String strMcc, String strMnc, int crbtId, double crbtPrice,
			String beginDate, String endDate, double ttlPrice, int paymentMode) {
		NewFriendlyOrderRsp rsp = null;
		
		String cc = Engine.getInstance().getCC();
		String host = ReleaseConfig.getUrl(cc);
		// The host is joined to the path with no separator, so the URL for the country code has to
		// end in a slash.
		String url = host + "api/order/newfast";
		String postdata = formHKJsonData(usrName, strMcc, strMnc, crbtId, crbtPrice, beginDate, endDate, ttlPrice, paymentMode);
		
		HttpConnector connector = new HttpConnector();
		String httpRslt = connector.requestByHttpPut(url, postdata, mContext, true);
		// Returns null when the server sends nothing, so callers must check for null before
		// reading the response.
		if (httpRslt == null || httpRslt.equals("")) {
			LOGManager.d("未接收到服务器端的数据");
			rsp = null;
		} else {
			rsp = new NewFriendlyOrderRsp();
			rsp.setValue(httpRslt);
		}
		
		return rsp;
	}
	
	public static final String formTuniuJsonData(String usrName, int crbtId, double crbtPrice, 
			List<OrderQueryRsp.Data.Trip> tripList, double ttlPrice, int paymentMode) {
		JSONObject jsonData = null;
		String strRslt = null;
		
		try {
			jsonData = Request.generateBaseJson();
			JSONObject data= new JSONObject();
			jsonData.put("data", data);
			// Unlike formHKJsonData, link_source is put here as a JSON number rather than a
			// string.
			data.put("link_source", DeviceInfo.linkSource);
			data.put("username", usrName);
			data.put("type", Integer.toString(2));
			data.put("crbt_id", Integer.toString(crbtId));
			data.put("crbt_price", Double.toString(crbtPrice));
			data.put("total_price", Double.toString(ttlPrice));
			data.put("payment_mode", Integer.toString(paymentMode));
			
			JSONArray infoList = new JSONArray();
			// infolist is attached before the loop. If tripList is null, the exception is caught
			// and the payload still goes out with an empty infolist.
			data.put("infolist", infoList);
			
			// Adds one infolist entry per trip, in list order. An empty list sends [].
			for (OrderQueryRsp.Data.Trip trip : tripList) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("mcc", trip.getMcc());
				jsonObj.put("mnc", trip.getMnc());
				jsonObj.put("begin_date", trip.getBeginDate());
				jsonObj.put("end_date", trip.getEndDate());
				
				infoList.put(jsonObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			strRslt = jsonData.toString();
		}
		return strRslt;
	}
	
	public static NewFriendlyOrderRsp newTuniuOrder(Context mContext, String usrName, 
			int crbtId, double crbtPrice, List<OrderQueryRsp.Data.Trip> tripList, double ttlPrice, int paymentMode) {
		NewFriendlyOrderRsp rsp = null;
		
		String cc = Engine.getInstance().getCC();
		String host = ReleaseConfig.getUrl(cc);
		String url = host + "api/order/newfast";
		String postdata = formTuniuJsonData(usrName, crbtId, crbtPrice, tripList, ttlPrice, paymentMode);
		
		HttpConnector connector = new HttpConnector();
		String httpRslt = connector.requestByHttpPut(url, postdata, mContext, true);
		if (httpRslt == null || httpRslt.equals("")) {
			LOGManager.d("未接收到服务器端的数据");
			rsp = null;
		} else {
			rsp = new NewFriendlyOrderRsp();
			rsp.setValue(httpRslt);
		}
		
		return rsp;
	}

}
