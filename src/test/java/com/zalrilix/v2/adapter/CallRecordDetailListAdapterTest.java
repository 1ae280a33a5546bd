/*
 * Checks that the per-number call history colours a missed call red, and that a row view reused
 * for another call drops the red. The records come from CallRecordsAdapterTest.missedCallThenCall,
 * and the intent carries the missed record.
 */
package com.zalrilix.v2.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.activity.CallRecordDetailListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CallRecordDetailListAdapterTest extends ServerTest {

	/**
	 * Reads the current text colour of one TextView in a row; 0xffff0000 is opaque red in ARGB.
	 */
	private static int color(View row, int id) {
		return ((TextView) row.findViewById(id)).getCurrentTextColor();
	}

	/** 一个号码的通话：未接的时间与类型为红色，它的一行重用于已接的一次时颜色恢复 */
	@Test
	public void aMissedCallIsRedAndItsRowRecycledIsNot() throws Exception {
		logIn("13800000001");
		CallRecordDetailListActivity act = Robolectric.buildActivity(CallRecordDetailListActivity.class,
				new Intent().putExtra("CALL_RECORDS_FLAG", CallRecordsAdapterTest.missedCallThenCall("10086"))).setup().get();
		ListView list = (ListView) act.findViewById(R.id.call_record_list);
		View row = list.getAdapter().getView(1, null, list); // newest first
		assertEquals(0xffff0000, color(row, R.id.tv_time));
		assertEquals(0xffff0000, color(row, R.id.tv_type));
		// A row built fresh for position 0 gives the colour that a reused row must match.
		View fresh = list.getAdapter().getView(0, null, list);
		// Passing the red row as convertView makes the adapter rebind it for the other call.
		list.getAdapter().getView(0, row, list);
		assertEquals(color(fresh, R.id.tv_time), color(row, R.id.tv_time));
		assertEquals(color(fresh, R.id.tv_type), color(row, R.id.tv_type));
	}
}
