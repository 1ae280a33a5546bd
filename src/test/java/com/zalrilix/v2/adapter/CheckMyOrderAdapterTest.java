/*
 * Runs the order-detail reuse checks end to end. Each test places an order on the test server,
 * then opens it from the home screen through the order list into CheckMyOrderAct. openOrder has to
 * run first in each test, because it logs in, creates the order and returns the detail list. next
 * turns each click's started activity into the intent for the next Robolectric activity.
 */
package com.zalrilix.v2.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.activity.CheckMyOrderAct;
import com.zalrilix.v2.activity.HomePageActivity;
import com.zalrilix.v2.activity.MyOrderActivity;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;

public class CheckMyOrderAdapterTest extends ServerTest {

	private static final String USER = "13800000001";

	/**
	 * Polls up to 200 times with 50 ms sleeps, about 10 seconds, running main-looper tasks each
	 * round, because a click may start its activity only after a network reply. If nothing was
	 * started in time, getNextStartedActivity returns null.
	 */
	private static Intent next(Activity act) throws InterruptedException {
		for (int i = 0; i < 200 && shadowOf(act).peekNextStartedActivity() == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return shadowOf(act).getNextStartedActivity();
	}

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	/** 余额付的一个订单：香港卡两张（使用中、已结束）与一个双享号，再打开它的详情 */
	private ListView openOrder() throws Exception {
		logIn(USER);
		JSONArray items = new JSONArray();
		// Each triple is {type, begin offset in days, end offset in days}. {0,-1,3} is a card in
		// use, {0,-9,-5} is a card that ended five days ago, and {2,-1,3} is the type 2 entry.
		for (int[] item : new int[][] { { 0, -1, 3 }, { 0, -9, -5 }, { 2, -1, 3 } }) {
			// Each item's SIM lists the logged-in user as its operator phone number.
			JSONObject user = new JSONObject().put("phone", USER).put("simType", 1).put("simSize", 1).put("netcall_buyflag", 1);
			JSONObject card = new JSONObject().put("beginDate", LocalDate.now().plusDays(item[1]).toString())
					.put("endDate", LocalDate.now().plusDays(item[2]).toString()).put("operatorPhoneNumbers", new JSONArray().put(user));
			// Only type 0 items get mcc 454 and mnc 00, so the type 2 entry has no country.
			if (item[0] == 0)
				card.put("mcc", "454").put("mnc", "00");
			items.put(new JSONObject().put("type", item[0]).put("totalPrice", 10).put("simCard", card));
		}
		// total_money 30 is the sum of the three items at totalPrice 10 each.
		JSONObject data = new JSONObject().put("username", USER).put("commodity_items", items).put("payment_mode", 1).put("total_money", 30);
		// The order is created with a PUT before any activity opens, so the order list fetched
		// later contains it.
		new HttpConnector().requestByHttpPut(ReleaseConfig.getUrl("86") + "api/order/shop_order_new", Request.withData(data), null, false);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// This click starts MyOrderActivity, whose intent next(home) waits for.
		home.findViewById(R.id.home_orders).performClick();
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, next(home)).setup().get();
		ListView paid = (ListView) orders.findViewById(R.id.prepaidOrderList);
		// Clicking button1 on the first paid order starts CheckMyOrderAct for that order.
		paid.getAdapter().getView(0, null, paid).findViewById(R.id.button1).performClick();
		return (ListView) Robolectric.buildActivity(CheckMyOrderAct.class, next(orders)).setup().get().findViewById(R.id.orderDetailsList);
	}

	/** 已结束的一张卡是“已完成”且不能点；使用中的一行重用于它时日期颜色恢复，它的一行重用于使用中的一张时又能续费 */
	@Test
	public void aFinishedTripCannotBeRenewed() throws Exception {
		ListView list = openOrder();
		// Rows follow the items as sent: 0 is the card in use, 1 is the ended card and 2 is the
		// type 2 entry.
		View finished = list.getAdapter().getView(1, null, list);
		View button = finished.findViewById(R.id.button1);
		assertEquals(list.getContext().getString(R.string.tv_finished), text(finished, R.id.button1).getText().toString());
		assertFalse(button.isEnabled());
		// The in-use row is reused for the ended card, so its date colour must match the fresh
		// finished row.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(text(finished, R.id.tv_time).getCurrentTextColor(), text(row, R.id.tv_time).getCurrentTextColor());
		// Rebinding the finished row to the card in use changes the same button object checked
		// just above, so its text and enabled state must revert.
		list.getAdapter().getView(0, finished, list);
		assertEquals(list.getContext().getString(R.string.tv_ljxf), text(finished, R.id.button1).getText().toString());
		assertTrue(button.isEnabled());
	}

	/** 香港卡的一行重用于双享号时，网络电话一栏显示，日期提示与新的一行相同 */
	@Test
	public void aNoRoamingRowRecycledFromACardShowsItsNetCall() throws Exception {
		ListView list = openOrder();
		View fresh = list.getAdapter().getView(2, null, list);
		// A card row reused for the type 2 entry must show the net call field and the fresh row's
		// time hint.
		View row = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_nr_call).getVisibility());
		assertEquals(text(fresh, R.id.tv_time_hint).getText().toString(), text(row, R.id.tv_time_hint).getText().toString());
	}
}
