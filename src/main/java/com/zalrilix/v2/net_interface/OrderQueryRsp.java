package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

import java.io.Serializable;

/**
 * 订单查询的应答。Trip：订单的一段行程（运营商与起止日期），快速订单也用它发出行程
 */
public class OrderQueryRsp extends BaseRsp<OrderQueryRsp.Data> {

	public OrderQueryRsp() {
		super(Data.class);
	}

	public static class Data {

		public static class Trip implements Serializable {
			private String mcc;
			private String mnc;
			private String begin_date;
			private String end_date;

			public String getMcc() {
				return mcc;
			}

			public void setMcc(String mcc) {
				this.mcc = mcc;
			}

			public String getMnc() {
				return mnc;
			}

			public void setMnc(String mnc) {
				this.mnc = mnc;
			}

			public String getBeginDate() {
				return begin_date;
			}

			public void setBeginDate(String begin_date) {
				this.begin_date = begin_date;
			}

			public String getEndDate() {
				return end_date;
			}

			public void setEndDate(String end_date) {
				this.end_date = end_date;
			}
		}
	}
}
