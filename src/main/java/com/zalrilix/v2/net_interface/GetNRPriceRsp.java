/*
 * Parsed price list for the no-roaming service. Data holds the box price, two description texts,
 * and one PackagePrice per package option.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;
import com.zalrilix.v2.response.ResponseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 无漫游（双享号）价格的应答：按月的套餐价、蓝牙盒子价格与说明
 */
public class GetNRPriceRsp extends BaseRsp<GetNRPriceRsp.Data> {

	public GetNRPriceRsp() {
		super(Data.class);
	}

	/**
	 * Public accessor that returns what BaseRsp's getResponseInfo gives.
	 */
	public ResponseInfo getBaseRspInfo() {
		return getResponseInfo();
	}

	public static class Data {
		/**
		 * A single box price, separate from the per-package prices.
		 */
		private double bt_box_price;
		private String nr_des;
		private String box_des;
		/**
		 * One entry per package option, in server order.
		 */
		private List<PackagePrice> pkg_prices;

		public double getBtBoxPrice() {
			return bt_box_price;
		}

		public String getNrDes() {
			return nr_des;
		}

		public String getBoxDes() {
			return box_des;
		}

		public List<PackagePrice> getPkgPrices() {
			return pkg_prices;
		}

		/** 一个套餐：月数、双享号通话价、联想号每天的价格 */
		public static class PackagePrice implements Serializable {
			private int days;
			/**
			 * Per-package call add-on price, kept apart from the lxnum price.
			 */
			private double netcall_price;
			private double lxnum_price;

			public int getDays() {
				return days;
			}

			public double getNetcall_price() {
				return netcall_price;
			}

			public double getLxnum_price() {
				return lxnum_price;
			}
		}
	}
}
