/*
 * Parsed result of an order query. Data holds a list of OrderList entries. Each one carries order
 * totals and a list of SuborderList entries, one per card or trip, with the destination, type
 * code, dates, package texts and remaining amounts. Both nested types are Serializable, so an
 * order can be passed between screens. All fields are read-only and filled by parsing.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

import java.io.Serializable;
import java.util.List;

/**
 * 订单查询（api/order/query）的应答：订单（OrderList）和它的子订单（SuborderList：一张卡或一段行程）。
 * order_status：0 待支付，1 已支付，3 已完成（行程都已结束）。
 * ordertype：0 按天套餐（实体卡），1 写入蓝牙盒子的 VSIM，2 双享号，10 香港合作方，11 途牛，12 运营商套餐
 */
public class OrderQuery extends BaseRsp<OrderQuery.Data> {

	public OrderQuery() {
		super(Data.class);
	}

	public static class Data {
		/**
		 * May be null or empty when the query returns no orders; this class does not check.
		 */
		private List<OrderList> orderlist;

		public List<OrderList> getOrderlist() {
			return orderlist;
		}
	}

	/**
	 * One order with its money fields and sub-orders; read-only after parsing.
	 */
	public static class OrderList implements Serializable {
		private String orderid;
		private String order_time;
		private int order_status;
		/**
		 * A long, so a numeric code too large for an int still fits.
		 */
		private long express_code;
		private double express_price;
		/**
		 * The discount is kept separately from the sub-order fees; no total is computed here.
		 */
		private double favorable_price;
		/**
		 * The getter for this list is getSuborderList, so its name differs from the field name.
		 */
		private List<SuborderList> suborderlist;

		public String getOrderid() {
			return orderid;
		}

		public String getOrder_time() {
			return order_time;
		}

		public int getOrder_status() {
			return order_status;
		}

		public long getExpress_code() {
			return express_code;
		}

		public double getExpress_price() {
			return express_price;
		}

		public double getFavorable_price() {
			return favorable_price;
		}

		public List<SuborderList> getSuborderList() {
			return suborderlist;
		}
	}

	/** 子订单：订单号加一位序号为 suborderid；tripid 为续费、取消、写号时指明的行程 */
	public static class SuborderList implements Serializable {
		/**
		 * Fields are protected, so subclasses and same-package code can read them directly, while
		 * outside code uses the getters.
		 */
		protected String suborderid;
		protected String tripid;
		protected String username;
		protected String mcc;
		protected String mnc;
		protected int ordertype;
		/**
		 * Dates are kept as the server's strings and are not parsed here.
		 */
		protected String begin_date;
		protected String end_date;
		protected int simcardsize;
		protected String package_data;
		protected String local_voice;
		protected String idd_voice;
		/**
		 * Remaining data and international voice are left as server text; no units are parsed.
		 */
		protected String remaindata;
		protected String remainvoice_idd;
		protected int netcall_buyflag;
		protected int lxnum_flag;
		/**
		 * The fee is a string here, unlike the double prices elsewhere in these responses.
		 */
		protected String suborderfee;

		public String getSuborderid() {
			return suborderid;
		}

		public String getTripid() {
			return tripid;
		}

		public String getUsername() {
			return username;
		}

		public String getMcc() {
			return mcc;
		}

		public String getMnc() {
			return mnc;
		}

		public int getOrdertype() {
			return ordertype;
		}

		public String getBegin_date() {
			return begin_date;
		}

		public String getEnd_date() {
			return end_date;
		}

		public int getSimcardsize() {
			return simcardsize;
		}

		public String getPackage_data() {
			return package_data;
		}

		public String getLocal_voice() {
			return local_voice;
		}

		public String getIdd_voice() {
			return idd_voice;
		}

		public String getRemaindata() {
			return remaindata;
		}

		public String getRemainvoice_idd() {
			return remainvoice_idd;
		}

		public int getNetcall_buyflag() {
			return netcall_buyflag;
		}

		public int getLxnum_flag() {
			return lxnum_flag;
		}

		public String getSuborderfee() {
			return suborderfee;
		}
	}
}
