/*
 * Reply carrying the downlink OTA string for the box.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

/**
 * 取 VSIM 写号数据的应答：下行 01 OTA（十六进制），交给蓝牙盒子写入
 */
public class GetKiRsp extends BaseRsp<GetKiRsp.Data> {

	public GetKiRsp() {
		super(Data.class);
	}

	public static class Data {
		/**
		 * The hex string is kept as text; no decoding happens here.
		 */
		private String dl01_ota;

		public String getDl01OTA() {
			return dl01_ota;
		}
	}
}
