/*
 * Partner price lists parsed by BaseRsp: one list for data packages and one for ringback-tone
 * prices, both using the same element type.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

import java.io.Serializable;
import java.util.List;

/**
 * 快速通道（合作方）价格的应答：流量套餐价与彩铃价
 */
public class GetFastPriceRsp extends BaseRsp<GetFastPriceRsp.Data> {

	public GetFastPriceRsp() {
		super(Data.class);
	}

	public static class Data {
		private List<FastDataPrice> data_prices;
		/**
		 * The ringback prices reuse FastDataPrice, so each entry exposes only packageprice.
		 */
		private List<FastDataPrice> crbt_prices;

		public List<FastDataPrice> getDataPrices() {
			return data_prices;
		}

		public List<FastDataPrice> getCrbtPriceList() {
			return crbt_prices;
		}

		/**
		 * Serializable so that price entries can be passed between screens.
		 */
		public static class FastDataPrice implements Serializable {
			private double packageprice;

			public double getPackageprice() {
				return packageprice;
			}
		}
	}
}
