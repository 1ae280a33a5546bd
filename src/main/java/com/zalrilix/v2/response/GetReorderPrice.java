/*
 * Holds the renewal-price reply, which Gson fills by field name: a list of data packages, each
 * with a price and an amount, and a list of voice packages, each with a price and a number of
 * minutes.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;
import java.util.List;

/**
 * 续费价格（api/operator/get_reorder_price）的应答：按天（每天的价格）与流量包的价格，或通话分钟包的价格
 */
public class GetReorderPrice extends BaseRsp<GetReorderPrice.Data> {

	public GetReorderPrice() {
		// Passing Data.class tells BaseRsp which type to read the reply's data object into.
		super(Data.class);
	}

	public static class Data {
		/**
		 * Field names match the reply's JSON keys, so renaming them breaks parsing.
		 */
		private List<DataPrice> data_prices;
		private List<VoicePrice> voice_prices;

		public List<DataPrice> getDataPrices() {
			return data_prices;
		}

		public List<VoicePrice> getVoicePrices() {
			return voice_prices;
		}

		public static class DataPrice implements Serializable {
			private double packageprice;
			private int packagedata;

			public double getPackageprice() {
				return packageprice;
			}

			public int getPackagedata() {
				return packagedata;
			}
		}

		public static class VoicePrice implements Serializable {
			private double packageprice;
			private int packagevoice;

			public double getPackageprice() {
				return packageprice;
			}

			public int getPackagevoice() {
				return packagevoice;
			}
		}
	}
}
