/*
 * Checks that the call records list shows a missed call's number in red, and that a row reused for
 * another call loses the red. missedCallThenCall builds the fixture and is shared with
 * CallRecordDetailListAdapterTest.
 */
package com.zalrilix.v2.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CallRecord;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.activity.CallRecordsActivity;
import com.zalrilix.v2.activity.HomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class CallRecordsAdapterTest extends ServerTest {

	private static int color(View row) {
		return ((TextView) row.findViewById(R.id.tv_number)).getCurrentTextColor();
	}

	/** 10086 的一个未接来电（一分钟前），再与 number 通一次电话 */
	static CallRecord missedCallThenCall(String number) {
		// The home activity is built only to serve as the context passed to addCallRecord.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		CallRecord missed = Engine.getInstance().setCallRecord("10086", 0, 0, 1);
		missed.setType(3);
		// Moving the missed call back 60000 ms (one minute) makes the second call newer, so in a
		// newest-first list the missed call sits at position 1.
		missed.setCurrentTime(missed.getCurrentTime() - 60000);
		Engine.getInstance().addCallRecord(home, missed);
		Engine.getInstance().addCallRecord(home, Engine.getInstance().setCallRecord(number, 0, 30, 1));
		return missed;
	}

	/** 未接来电的号码为红色；它的一行重用于别的来电时颜色恢复 */
	@Test
	public void aMissedCallIsRedAndItsRowRecycledIsNot() throws Exception {
		logIn("13800000001");
		missedCallThenCall("10010");
		CallRecordsActivity act = Robolectric.buildActivity(CallRecordsActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) act.findViewById(R.id.record_list);
		// Position 1 is the missed call, one minute older than the call at position 0.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(0xffff0000, color(row));
		// Compares a fresh row for position 0 with the red row reused for position 0.
		assertEquals(color(list.getAdapter().getView(0, null, list)), color(list.getAdapter().getView(0, row, list)));
	}
}
