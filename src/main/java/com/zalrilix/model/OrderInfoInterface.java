/*
 * Carries one sub-order from the order list to the order details screen. It holds the operator MCC
 * and MNC, the order and sub-order ids, the order type, the trip list, the user count, the fee and
 * the card size. Every field is set through its setter, and cardSize has a setter only.
 */
package com.zalrilix.model;

import com.zalrilix.v2.net_interface.OrderQueryRsp;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表（MyOrderListAdapter）的一个子订单，交给订单详情（OrderDetailsAct）显示其中的行程
 */
public class OrderInfoInterface implements Serializable {

	private String mcc;
	private String mnc;
	private String orderId;
	private String subOrderId;
	private int orderType;
	/**
	 * Holds the same list reference passed to setTrips, so later changes to that list show up
	 * here.
	 */
	private List<OrderQueryRsp.Data.Trip> trips;
	private int userNum;
	/**
	 * Stored as a String; no arithmetic is done on it in this class.
	 */
	private String subOrderFee;
	private int cardSize;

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

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSubOrderId() {
		return subOrderId;
	}

	public void setSubOrderId(String subOrderId) {
		this.subOrderId = subOrderId;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public List<OrderQueryRsp.Data.Trip> getTrips() {
		return trips;
	}

	public void setTrips(List<OrderQueryRsp.Data.Trip> trips) {
		this.trips = trips;
	}

	public int getUserNum() {
		return userNum;
	}

	public void setUserNum(int userNum) {
		this.userNum = userNum;
	}

	public String getSubOrderFee() {
		return subOrderFee;
	}

	public void setSubOrderFee(String subOrderFee) {
		this.subOrderFee = subOrderFee;
	}

	public void setCardSize(int cardSize) {
		this.cardSize = cardSize;
	}
}
