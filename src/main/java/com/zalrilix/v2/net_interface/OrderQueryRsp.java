/*
 * Types for order details. Data itself declares no fields, so a parse into Data carries nothing.
 * The nested types are used on their own. Trip describes one leg: operator, dates, user, card,
 * package and remaining amounts. Order groups OrderInfo sub-orders, and each sub-order lists its
 * trips. All of them are Serializable for passing between screens.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

import java.io.Serializable;
import java.util.List;

/**
 * 订单查询的应答。Trip：订单的一段行程（运营商与起止日期），快速订单也用它发出行程
 */
public class OrderQueryRsp extends BaseRsp<OrderQueryRsp.Data> {

	public OrderQueryRsp() {
		super(Data.class);
	}

	/**
	 * A container only: it has no fields, just the nested types.
	 */
	public static class Data {

		/**
		 * The route fields have setters so that a caller can build a trip to send; the detail
		 * fields below have getters only and come from parsing.
		 */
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

			// ---- 订单详情：行程的使用者、卡、套餐与剩余量 ----
			private String username;
			/**
			 * The card type and size are raw int codes, not checked here.
			 */
			private int simcard_type;
			private int simcard_size;
			private int bt_buyflag;
			/**
			 * Ringback type and duration are raw ints that the server supplies.
			 */
			private int crbt_type;
			private int crbt_duration;
			/**
			 * The package price is a double, while sub-order fees are strings.
			 */
			private double package_price;
			private String package_data;
			private String local_voice;
			private String idd_voice;
			/**
			 * Remaining data and voice are left as text, with no unit parsing.
			 */
			private String remaindata;
			private String remainvoice_local;
			private String remainvoice_idd;

			public String getUserName() {
				return username;
			}

			public int getSimcardType() {
				return simcard_type;
			}

			public int getSimcardSize() {
				return simcard_size;
			}

			public int getBtBuyFlag() {
				return bt_buyflag;
			}

			public int getCrbtType() {
				return crbt_type;
			}

			public int getCrbtDuration() {
				return crbt_duration;
			}

			public double getPackagePrice() {
				return package_price;
			}

			/**
			 * The Str getters return the raw strings unchanged, and their names differ from the
			 * field names.
			 */
			public String getPkgDataStr() {
				return package_data;
			}

			public String getLocalVoiceStr() {
				return local_voice;
			}

			public String getIddVoiceStr() {
				return idd_voice;
			}

			public String getRemainDataStr() {
				return remaindata;
			}

			public String getRemainLocalStr() {
				return remainvoice_local;
			}

			public String getRemainIddStr() {
				return remainvoice_idd;
			}
		}
	
		// ---- 订单：订单号、状态与各子订单 ----

		public static class Order implements Serializable {
			/**
			 * An order as seen in the detail view; its sub-orders are OrderInfo entries.
			 */
			private String orderid;
			private int order_status;
			/**
			 * May be null if the server omits it; no default is set.
			 */
			private List<OrderInfo> orderinfos;

			public String getOrderId() {
				return orderid;
			}

			public int getOrderStatus() {
				return order_status;
			}

			public List<OrderInfo> getOrderInfos() {
				return orderinfos;
			}
		}

		/** 子订单：目的地、类型、行程、卡数与费用 */
		public static class OrderInfo implements Serializable {
			/**
			 * Repeats the parent's orderid, so a sub-order is still identifiable once taken out of
			 * its Order.
			 */
			private String orderid;
			private String suborderid;
			private String mcc;
			private String mnc;
			private int ordertype;
			/**
			 * The number of users or cards on this sub-order, as sent by the server.
			 */
			private int usernum;
			/**
			 * A string, as in OrderQuery.SuborderList.
			 */
			private String suborderfee;
			private int cardsize;
			/**
			 * The trips under this sub-order, in server order.
			 */
			private List<Trip> trips;

			public String getOrderId() {
				return orderid;
			}

			public String getSubOrderId() {
				return suborderid;
			}

			public String getMcc() {
				return mcc;
			}

			public String getMnc() {
				return mnc;
			}

			public int getOrderType() {
				return ordertype;
			}

			public int getUserNum() {
				return usernum;
			}

			public String getSubOrderFee() {
				return suborderfee;
			}

			public int getCardSize() {
				return cardsize;
			}

			public List<Trip> getTrips() {
				return trips;
			}
		}
	}
}
