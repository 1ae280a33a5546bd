/*
 * Opens OrderDetailsAct with three mcc 454 trips and checks how the trip list reuses rows. The row
 * built for the trip in use is rebound first to the ended trip and then to the trip not yet
 * started. Each time, its date colour, button text and clickability must match a fresh row.
 */
package com.zalrilix.v2.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.OrderInfoInterface;
import com.zalrilix.v2.activity.OrderDetailsAct;
import com.zalrilix.v2.net_interface.OrderQueryRsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsAdapterTest {

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	/** 香港的三段行程：使用中、已结束、还没开始；使用中的一行依次重用于后两段，各显示得与新的一行相同 */
	@Test
	public void aRecycledTripRowShowsItsOwnDateAndButton() {
		List<OrderQueryRsp.Data.Trip> trips = new ArrayList<OrderQueryRsp.Data.Trip>();
		// Each pair is begin and end in days from today: {-1,3} is in use, {-9,-5} ended five days
		// ago and {5,9} starts in five days.
		for (int[] days : new int[][] { { -1, 3 }, { -9, -5 }, { 5, 9 } }) {
			OrderQueryRsp.Data.Trip t = new OrderQueryRsp.Data.Trip();
			t.setMcc("454");
			t.setBeginDate(LocalDate.now().plusDays(days[0]).toString());
			t.setEndDate(LocalDate.now().plusDays(days[1]).toString());
			trips.add(t);
		}
		OrderInfoInterface order = new OrderInfoInterface();
		order.setTrips(trips);
		ListView list = (ListView) Robolectric.buildActivity(OrderDetailsAct.class, new Intent().putExtra("ORDER_PACK", order))
				.setup().get().findViewById(R.id.tripList);
		View row = list.getAdapter().getView(0, null, list);
		// The same view is rebound twice, so position 2 is also checked against reuse from the
		// ended trip's row.
		for (int pos = 1; pos < 3; pos++) {
			View fresh = list.getAdapter().getView(pos, null, list);
			list.getAdapter().getView(pos, row, list);
			assertEquals(text(fresh, R.id.tv_date).getCurrentTextColor(), text(row, R.id.tv_date).getCurrentTextColor());
			assertEquals(text(fresh, R.id.bt_add_money).getText().toString(), text(row, R.id.bt_add_money).getText().toString());
			// Only the trip not yet started (position 2) must be clickable; the ended trip must
			// not be.
			assertEquals(pos == 2, row.findViewById(R.id.bt_add_money).isClickable());
		}
	}
}
