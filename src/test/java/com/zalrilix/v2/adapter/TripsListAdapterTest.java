/*
 * Stores three trips in the local trip database before each test and opens TripListAct on them.
 * The first test checks that the first trip's row, reused for each of the other two, shows the
 * same texts as a fresh row and has an img_head drawable exactly when the fresh row does. The
 * second test opens and destroys the list twice and checks that no thread named downloadImg is
 * left.
 */
package com.zalrilix.v2.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.activity.TripListAct;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfoList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class TripsListAdapterTest {

	/** 东京（有一站）、大阪（一天，没有站）、京都（没有日子） */
	@Before
	public void addTrips() {
		Engine.getInstance().init(RuntimeEnvironment.getApplication());
		// The third column is a code: "2" gives one day twenty days ahead with one 09:00–11:00
		// stop, "1" gives one day ten days ahead with no stop, and "0" gives no day at all.
		String[][] trips = { { "T1", "东京", "2" }, { "T2", "大阪", "1" }, { "T3", "京都", "0" } };
		for (String[] t : trips) {
			TripInfoList trip = new TripInfoList();
			trip.setTripid(t[0]);
			trip.setTripdesc(t[1]);
			if (!t[2].equals("0")) {
				TripInfoList.Daylist day = new TripInfoList.Daylist();
				day.setDay("1");
				// Adds 10 days per code, so code 2 dates the day 20 days ahead and code 1 dates it
				// 10 days ahead.
				day.setDate(LocalDate.now().plusDays(Integer.parseInt(t[2]) * 10).toString());
				if (t[2].equals("2")) {
					TripInfoList.ActivityList stop = new TripInfoList.ActivityList();
					stop.setBegintime("09:00:00");
					stop.setEndtime("11:00:00");
					stop.setContent("登塔");
					day.activitylist.add(stop);
				}
				trip.getDaylists().add(day);
			}
			TripInfoDBHelper.getInstance().addTripInfo(trip);
		}
	}

	/**
	 * Returns the displayed text of one TextView as a String, for comparing rows.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 东京的一行重用于大阪、京都时，显示的与新的一行相同 */
	@Test
	public void aRecycledRowShowsNothingOfTheTripBefore() {
		ListView list = (ListView) Robolectric.buildActivity(TripListAct.class).setup().get().findViewById(R.id.trip_list);
		for (int pos = 1; pos < 3; pos++) {
			View fresh = list.getAdapter().getView(pos, null, list);
			// A fresh row for position 0 (东京) is passed as convertView for the current position.
			View row = list.getAdapter().getView(pos, list.getAdapter().getView(0, null, list), list);
			for (int id : new int[] { R.id.trip_name, R.id.date_time, R.id.context })
				assertEquals(text(fresh, id), text(row, id));
			// Compares only whether a drawable is present, not which drawable it is.
			assertEquals(((ImageView) fresh.findViewById(R.id.img_head)).getDrawable() == null,
					((ImageView) row.findViewById(R.id.img_head)).getDrawable() == null);
		}
	}

	/** 打开行程列表不留下线程 */
	@Test
	public void theTripListLeavesNoThreadBehind() {
		Robolectric.buildActivity(TripListAct.class).setup().destroy();
		Robolectric.buildActivity(TripListAct.class).setup().destroy();
		// Thread.getAllStackTraces lists live threads, so any downloadImg thread still running
		// after both destroys makes the count non-zero.
		assertEquals(0, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("downloadImg")).count());
	}
}
