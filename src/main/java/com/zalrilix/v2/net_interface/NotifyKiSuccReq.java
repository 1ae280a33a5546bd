/*
 * Reports the box's write or deregister result to the server. The OTA string, the user, and
 * Engine's current trip id go into Request.vsimOta, which is posted by PUT to
 * api/vsim/notify_ki_succ. The reply is parsed into NotifyKiSuccRsp.
 */
package com.zalrilix.v2.net_interface;

import android.content.Context;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;

/**
 * 告诉服务器蓝牙盒子写号（上行 02）或注销（上行 04）的结果（api/vsim/notify_ki_succ）
 */
public class NotifyKiSuccReq {

	/** @return 没有应答时为 null */
	public static NotifyKiSuccRsp notifySucc(Context mContext, String ota) {
		// The trip id is read from Engine at call time, so it must still be the trip the box was
		// written for.
		String url = ReleaseConfig.getUrl(Engine.getInstance().getCC()) + "api/vsim/notify_ki_succ";
		String httpRsp = new HttpConnector().requestByHttpPut(url,
				Request.vsimOta(Engine.getInstance().getUserName(), Engine.getInstance().getTripId(), ota), mContext, false);
		// Null means no reply; a parsed reply may still carry an error code.
		if (httpRsp == null) {
			return null;
		}
		NotifyKiSuccRsp rsp = new NotifyKiSuccRsp();
		rsp.setValue(httpRsp);
		return rsp;
	}
}
