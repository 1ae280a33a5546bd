/*
 * Tests CheckMyOrderAdapter1 directly, without a server, on an order list that Gson parses from a
 * JSON literal. Dates are relative to today. The card with mcc 454 and the ordertype 2 entry both
 * run from yesterday to three days ahead, while the card with mcc 310 ended five days ago. Each
 * test calls getView with null to get a fresh row, and with another position's row as convertView
 * to check that state set for the earlier item is reset.
 */
package com.zalrilix.v2.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.net_interface.OrderQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class CheckMyOrderAdapter1Test {

	/**
	 * Returns today plus n days in ISO yyyy-MM-dd form; for example, in(-1) is yesterday and in(3)
	 * is three days ahead.
	 */
	private static String in(int n) {
		return LocalDate.now().plusDays(n).toString();
	}

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	/** 已付的订单：香港卡（使用中）、双享号（使用中）、美国卡（已结束） */
	private final ListView list = new ListView(RuntimeEnvironment.getApplication());
	/**
	 * Gson's fromJson reads leniently, which is why the unquoted keys and single-quoted strings in
	 * this literal parse.
	 */
	private final CheckMyOrderAdapter1 adapter = new CheckMyOrderAdapter1(list.getContext(), new Gson().fromJson(
			"{order_status:1,suborderlist:[{mcc:'454',ordertype:0,begin_date:'" + in(-1) + "',end_date:'" + in(3) + "'},"
					+ "{ordertype:2,netcall_buyflag:1,begin_date:'" + in(-1) + "',end_date:'" + in(3) + "'},"
					+ "{mcc:'310',ordertype:0,begin_date:'" + in(-9) + "',end_date:'" + in(-5) + "'}]}", OrderQuery.OrderList.class));

	/** 已结束的美国卡是“已完成”且不能点；香港卡的一行重用于它时日期颜色恢复，它的一行重用于香港卡时又能续费 */
	@Test
	public void aFinishedTripCannotBeRenewed() {
		View finished = adapter.getView(2, null, list);
		assertEquals(list.getContext().getString(R.string.tv_finished), text(finished, R.id.button1).getText().toString());
		assertFalse(finished.findViewById(R.id.button1).isEnabled());
		// The row first built for position 0 (the card in use) is reused for the finished card, so
		// its date colour must equal that of a fresh finished row.
		View row = adapter.getView(2, adapter.getView(0, null, list), list);
		assertEquals(text(finished, R.id.tv_time).getCurrentTextColor(), text(row, R.id.tv_time).getCurrentTextColor());
		// The finished row is reused for the card in use, so its button must get back the renew
		// text and become enabled again.
		adapter.getView(0, finished, list);
		assertEquals(list.getContext().getString(R.string.tv_ljxf), text(finished, R.id.button1).getText().toString());
		assertTrue(finished.findViewById(R.id.button1).isEnabled());
	}

	/** 双享号（没有续费按钮）的一行重用于香港卡时按钮显示；香港卡的一行重用于双享号时网络电话显示，没有香港卡的日期提示 */
	@Test
	public void cardAndNoRoamingRowsRecycledForEachOther() {
		// The ordertype 2 row, which has no renew button, is reused for the card, so button1 must
		// become visible again.
		View card = adapter.getView(0, adapter.getView(1, null, list), list);
		assertEquals(View.VISIBLE, card.findViewById(R.id.button1).getVisibility());
		View fresh = adapter.getView(1, null, list);
		// A card row reused for the ordertype 2 entry must show tv_nr_call and carry the same time
		// hint as a fresh row.
		View noRoaming = adapter.getView(1, adapter.getView(0, null, list), list);
		assertEquals(View.VISIBLE, noRoaming.findViewById(R.id.tv_nr_call).getVisibility());
		assertEquals(text(fresh, R.id.tv_time_hint).getText().toString(), text(noRoaming, R.id.tv_time_hint).getText().toString());
	}
}
