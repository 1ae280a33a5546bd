/*
 * Drives the call records screen end to end on the test server. Records go in through
 * Engine.addCallRecord with a HomePageActivity as context, and CallRecordsActivity then lists one
 * row per number with the latest first. The tests cover dialling from a row, the contact detail
 * with its latest calls, the full history per number, and deletion. They also check that a call
 * written to the system call log gives its duration only to the latest record of the matching
 * number. ShadowLooper.idleMainLooper follows each step that posts work, so lists reflect the
 * database before assertions.
 */
package com.zalrilix.v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CallRecord;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.PhoneProviders;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.activity.CallRecordDetailListActivity;
import com.zalrilix.v2.activity.CallRecordsActivity;
import com.zalrilix.v2.activity.ContactDetailActivity;
import com.zalrilix.v2.activity.HomePageActivity;
import com.zalrilix.v2.db.CallRecordsDBHelper;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.TimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;

public class CallRecordsFragmentTest extends ServerTest {

	@Test
	public void aCallIsLoggedItsHistoryOpensAndIsDeleted() throws Exception {
		logIn("13800000001");
		// Syncing this contact makes the rows for 13900000005 show the name 王五 instead of the
		// number.
		PhoneProviders.contacts().add("王五", "WANG WU", "13900000005");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Engine.getInstance().syncContactThread();
		waitFor(() -> SpUtil.getContactStatus() == 2);
		// The 10086 call is set one minute back, so 王五's calls are newer and his row comes first.
		CallRecord earlier = Engine.getInstance().setCallRecord("10086", 0, 0, 1);
		earlier.setCurrentTime(earlier.getCurrentTime() - 60000);
		Engine.getInstance().addCallRecord(home, earlier);
		for (int i = 0; i < 2; i++) { // two earlier calls
			Engine.getInstance().addCallRecord(home, Engine.getInstance().setCallRecord("13900000005", 1, 65, 1));
		}
		home.findViewById(R.id.home_calls).performClick();
		CallRecordsActivity act = Robolectric.buildActivity(CallRecordsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) act.findViewById(R.id.record_list);
		assertEquals(2, list.getAdapter().getCount()); // grouped by number, latest first
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("王五", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());
		// tv_type shows the number's call count in brackets: two calls to 王五 so far.
		assertEquals("(2)", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());

		// call 王五 again: a normal call is dialled and logged
		list.performItemClick(row, 0, 0);
		// The item click opens a chooser dialog, and picking its first item is what starts the
		// call intent checked next.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent call = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000005", call.getDataString());
		ShadowLooper.idleMainLooper();
		// The row is rebuilt after idling, because logging the call changes the adapter's data
		// from 2 to 3 calls.
		row = list.getAdapter().getView(0, null, list);
		assertEquals("(3)", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());

		// its history: the detail shows the last calls, "more" opens the whole list
		row.findViewById(R.id.layout_img_call).performClick();
		ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		// Three children, one for each of 王五's three calls so far.
		assertEquals(3, ((android.view.ViewGroup) detail.findViewById(R.id.records)).getChildCount());
		detail.findViewById(R.id.call_more).performClick();
		CallRecordDetailListActivity history = Robolectric.buildActivity(CallRecordDetailListActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView calls = (ListView) history.findViewById(R.id.call_record_list);
		assertEquals(3, calls.getAdapter().getCount());
		// Clicking right_layout in the history removes that one call, leaving 2 both in the list
		// and in the database.
		calls.getAdapter().getView(0, null, calls).findViewById(R.id.right_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, calls.getAdapter().getCount());
		assertEquals(2, CallRecordsDBHelper.getInstance().getNumCallRecords("13900000005", "").size());

		// delete the number's calls from the call log
		list.getAdapter().getView(0, null, list).findViewById(R.id.right_layout).performClick();
		// Clicking btnLeft confirms the deletion: afterwards no record of the number remains, and
		// only the 10086 row is left.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, CallRecordsDBHelper.getInstance().getNumCallRecords("13900000005", "").size());
	}

	@Test
	public void theDurationOfTheSystemCallLogGoesToItsNumberOnly() throws Exception {
		logIn("13800000001");
		// The system call log is prepared before the screen opens, so the later insert goes into
		// it.
		PhoneProviders.Table system = PhoneProviders.callLog();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Engine.getInstance().addCallRecord(home, Engine.getInstance().setCallRecord("10086", 1, 0, 1));
		Engine.getInstance().addCallRecord(home, Engine.getInstance().setCallRecord("13900000005", 1, 0, 1));
		CallRecordsActivity act = Robolectric.buildActivity(CallRecordsActivity.class).setup().get();
		// The system entry is for 13900000005 with 42 s. Only that number's record must take the
		// duration, 10086 stays at 0, and the list keeps two rows, so no extra row appears.
		phoneLogsA42sCall(act);
		ShadowLooper.idleMainLooper();
		assertEquals(42, CallRecordsDBHelper.getInstance().getNumCalLog("13900000005").getDuration());
		assertEquals(0, CallRecordsDBHelper.getInstance().getNumCalLog("10086").getDuration());
		assertEquals(2, ((ListView) act.findViewById(R.id.record_list)).getAdapter().getCount());
	}

	@Test
	public void theLatestCallComesFirstAndStandsForItsNumber() throws Exception {
		logIn("13800000001");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		long now = System.currentTimeMillis();
		// Each entry is number, stored name and seconds before now: the named call to 王五 three
		// minutes ago, 10086 two minutes ago, and an unnamed call to the same number one minute
		// ago.
		String[][] calls = { { "13900000005", "王五", "180" }, { "10086", null, "120" }, { "13900000005", null, "60" } };
		for (String[] c : calls) { // 王五 was deleted from contacts before the last call
			CallRecord r = Engine.getInstance().setCallRecord(c[0], 1, 0, 1);
			r.setName(c[1]);
			// For example, "180" gives now − 180000 ms.
			r.setCurrentTime(now - Long.parseLong(c[2]) * 1000);
			Engine.getInstance().addCallRecord(home, r);
		}
		CallRecordsActivity act = Robolectric.buildActivity(CallRecordsActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) act.findViewById(R.id.record_list);
		// The newest call to the number decides its row, and it has no name, so row 0 shows the
		// bare number rather than 王五.
		assertEquals("13900000005", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_number)).getText().toString());
		assertEquals("10086", ((CallRecord) list.getAdapter().getItem(1)).getNumber());
		// The stored record for the number is the newest one, now − 60 × 1000.
		assertEquals(now - 60000, CallRecordsDBHelper.getInstance().getNumCalLog("13900000005").getCurrentTime());
	}

	@Test
	public void theDetailOfACallTakesTheSystemDurationIntoThatCallOnly() throws Exception {
		logIn("13800000001");
		// Both phone providers are set up before any screen opens.
		PhoneProviders.contacts();
		PhoneProviders.callLog();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		CallRecord shown = Engine.getInstance().setCallRecord("13900000005", 1, 0, 1);
		Engine.getInstance().addCallRecord(home, shown);
		// The 10086 call is a minute older, so 13900000005 stays in row 0.
		CallRecord other = Engine.getInstance().setCallRecord("10086", 1, 0, 1);
		other.setCurrentTime(other.getCurrentTime() - 60000);
		Engine.getInstance().addCallRecord(home, other);
		StringBuilder lastThree = new StringBuilder();
		for (int h = 3; h > 0; h--) { // earlier calls, 3, 2 and 1 hours ago
			CallRecord earlier = Engine.getInstance().setCallRecord("13900000005", 1, 0, 1);
			// For example, h = 2 gives shown − 7200000 ms, two hours before the shown call.
			earlier.setCurrentTime(shown.getCurrentTime() - h * 3600000L);
			Engine.getInstance().addCallRecord(home, earlier);
			// The detail lists the latest three calls oldest first, so the 3-hour call is skipped
			// and the 2-hour and 1-hour calls are followed by shown.
			if (h < 3)
				lastThree.append(TimeUtil.getDateString(earlier.getCurrentTime(), "HH:mm")).append(";");
		}
		lastThree.append(TimeUtil.getDateString(shown.getCurrentTime(), "HH:mm")).append(";");
		CallRecordsActivity act = Robolectric.buildActivity(CallRecordsActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) act.findViewById(R.id.record_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.layout_img_call).performClick();
		ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		AtomicBoolean looked = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks one at a time in queue order, so once this task sets the
		// flag, tasks queued before it by the detail have finished.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> looked.set(true));
		waitFor(looked::get); // the detail's lookup of the number has answered
		StringBuilder shownTimes = new StringBuilder();
		ViewGroup records = (ViewGroup) detail.findViewById(R.id.records);
		// Joins each record row's time text with ";" in view order, the same format as lastThree.
		for (int i = 0; i < records.getChildCount(); i++)
			shownTimes.append(((TextView) records.getChildAt(i).findViewById(R.id.time)).getText()).append(";");
		assertEquals(lastThree.toString(), shownTimes.toString()); // the latest three
		// The same 42 s system call must update only the latest 13900000005 record, even with the
		// detail open.
		phoneLogsA42sCall(act);
		ShadowLooper.idleMainLooper();
		assertEquals(42, CallRecordsDBHelper.getInstance().getNumCalLog("13900000005").getDuration());
		assertEquals(0, CallRecordsDBHelper.getInstance().getNumCalLog("10086").getDuration());
	}

	/** the phone logs the call to 13900000005: 42 s */
	private static void phoneLogsA42sCall(Context context) {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "13900000005");
		// DATE is the current time, so the system entry is no older than any record the tests add
		// before calling this.
		call.put(CallLog.Calls.DATE, System.currentTimeMillis());
		call.put(CallLog.Calls.DURATION, 42);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
	}
}
