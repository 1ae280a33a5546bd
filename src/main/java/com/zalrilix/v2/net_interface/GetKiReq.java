/*
 * Fetches VSIM provisioning data for the Bluetooth box. The box's uplink OTA string, the current
 * user, and Engine's current trip id go into Request.vsimOta. The result is posted by PUT to
 * api/vsim/get_ki, and the reply is parsed into GetKiRsp.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;

/**
 * 取 VSIM 写号数据（api/vsim/get_ki）：发出蓝牙盒子的上行 01 OTA 与要激活的行程（Engine.getTripId）
 */
public class GetKiReq {

	/** @return 没有应答时为 null */
	public static GetKiRsp getKi(Context mContext, String ul01Ota) {
		// The trip id is read from Engine at call time, so the trip to activate must be set there
		// before this call.
		String url = ReleaseConfig.getUrl(Engine.getInstance().getCC()) + "api/vsim/get_ki";
		String httpRsp = new HttpConnector().requestByHttpPut(url,
				Request.vsimOta(Engine.getInstance().getUserName(), Engine.getInstance().getTripId(), ul01Ota), mContext, false);
		// Null means no reply; a parsed reply may still report an error.
		if (httpRsp == null) {
			return null;
		}
		GetKiRsp rsp = new GetKiRsp();
		rsp.setValue(httpRsp);
		return rsp;
	}
}
