/*
 * Checks, as a logged-in user, that the service-number entry in the contacts list opens a screen
 * listing two service numbers, and that choosing one and confirming its dialog starts a phone call
 * to that number.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.PhoneProviders;
import com.zalrilix.v2.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ServiceNumActivityTest extends ServerTest {

	@Test
	public void theServiceNumbersAreListedAndOneDialled() throws Exception {
		logIn("13800000001");
		PhoneProviders.contacts();
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		PinnedHeaderListView all = (PinnedHeaderListView) contacts.findViewById(R.id.all_list);
		// The entry appears once the contact list has loaded, and rowOf then gives the row to
		// click.
		waitFor(() -> PhoneProviders.rowOf(all, "无忧号服务号") >= 0);
		all.performItemClick(null, PhoneProviders.rowOf(all, "无忧号服务号"), 0);
		waitFor(() -> shadowOf(contacts).peekNextStartedActivity() != null);
		ServiceNumActivity act = Robolectric.buildActivity(ServiceNumActivity.class,
				shadowOf(contacts).getNextStartedActivity()).setup().get();
		ListView list = (ListView) act.findViewById(R.id.mListView);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list); // sorted by letter: X 香港, Z 中国
		assertEquals("无忧号客服", ((TextView) row.findViewById(R.id.tvNumName)).getText().toString());
		list.performItemClick(row, 1, 1);
		// Selecting a row shows a confirmation dialog, and its left button is the one that places
		// the call.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
		Intent call = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// ACTION_CALL dials the number directly instead of opening the dialer, with the number
		// given as a tel: URI.
		assertEquals("tel:4008208820", call.getDataString());
	}
}
