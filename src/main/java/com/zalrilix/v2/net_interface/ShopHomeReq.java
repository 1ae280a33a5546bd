/*
 * Requests shop information by HTTP PUT to "api/shop/get_shopinfo" on a host chosen from the
 * engine's country code, and returns the raw reply string. shophomeReq stores its context in a
 * static field before calling formJsonData, which reads that field to get the SIM MCC. A direct
 * call to formJsonData uses whatever context was stored last.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.ShopHomeRsp;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;

import org.json.JSONObject;

public class ShopHomeReq {
	
	/**
	 * Shared state: it is written by shophomeReq and read by formJsonData, so it holds the context
	 * of the most recent request.
	 */
	private	static  Context context; 
	public static final String formJsonData(String username) {
        String result = "";
        try {
                JSONObject json = Request.generateBaseJson();
                JSONObject data = new JSONObject();
                json.put("data", data);
                data.put("shop_info_version", SpUtil.getshop_info_version());
                data.put("user_agent", Utils.getVersion(Engine.getInstance().getContext()));
                data.put("platform_id", "1");
                data.put("partner_id", "0000010100030202");
                data.put("sim_mcc", Utils.getMcc(context));
                result = json.toString();
        } catch (Exception e) {
                e.printStackTrace();
        }
      
        return result;
        
	}
	
	public static String shophomeReq(Context mContext, String url, String usrName) {
		ShopHomeRsp rsp = null;
		String cc = Engine.getInstance().getCC();
		String host = ReleaseConfig.getUrl(cc);
		// This must come before formJsonData at the postdata step, so that sim_mcc is read from
		// this call's context.
		context=mContext;
		String urls = host + "api/shop/get_shopinfo";

		String postdata = formJsonData(usrName);

		HttpConnector connector = new HttpConnector();
		String httpRslt = connector.requestByHttpPut(urls, postdata, mContext, false);
		// A null or empty reply is returned as null.
		if (httpRslt == null || httpRslt.equals("")) {
			LOGManager.d("未接收到服务器端的数据");
			httpRslt = null;
		} else {
			rsp = new ShopHomeRsp();
			rsp.setValue(httpRslt);
		}

		return httpRslt;
	}

}
