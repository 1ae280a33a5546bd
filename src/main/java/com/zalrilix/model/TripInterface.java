/*
 * Wraps one trip of an order as an OrderQuery.SuborderList so that renewal screens can read it as
 * a sub-order. The setters fill the inherited fields that those screens read.
 */
package com.zalrilix.model;

import com.zalrilix.v2.net_interface.OrderQuery;
import com.zalrilix.v2.net_interface.OrderQueryRsp;

/**
 * 订单详情（OrderDetailsAdapter）中的一段行程：订单号、订单类型与行程。
 * 续费界面（RenewActivity、FastRenewActivity 转去的 AddMealDayAct）把它当作子订单读取，所以它也是一个
 * OrderQuery.SuborderList：子订单号为订单号加序号 1，tripid 为行程的彩铃类型（合作方订单续费时 2 表示带彩铃）
 */
public class TripInterface extends OrderQuery.SuborderList {

	private String orderId;
	private OrderQueryRsp.Data.Trip trip;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
		// Rebuilt on every call, so order id A100 gives sub-order id A1001.
		suborderid = orderId + "1";
	}

	public int getOrderType() {
		return ordertype;
	}

	public void setOrderType(int orderType) {
		ordertype = orderType;
	}

	public OrderQueryRsp.Data.Trip getTrip() {
		return trip;
	}

	public void setTrip(OrderQueryRsp.Data.Trip trip) {
		this.trip = trip;
		// Each call overwrites the inherited trip fields from the given trip, and until it runs
		// those fields hold nothing from a trip. tripid stores getCrbtType() as text, so 2 becomes
		// "2".
		tripid = Integer.toString(trip.getCrbtType());
		username = trip.getUserName();
		mcc = trip.getMcc();
		mnc = trip.getMnc();
		begin_date = trip.getBeginDate();
		end_date = trip.getEndDate();
		simcardsize = trip.getSimcardSize();
		package_data = trip.getPkgDataStr();
		local_voice = trip.getLocalVoiceStr();
		idd_voice = trip.getIddVoiceStr();
		remaindata = trip.getRemainDataStr();
		remainvoice_idd = trip.getRemainIddStr();
	}
}
