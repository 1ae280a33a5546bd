package com.zalrilix.v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.PhoneProviders;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.activity.ContactActivity;
import com.zalrilix.v2.activity.ContactDetailActivity;
import com.zalrilix.v2.activity.HomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ContactFragmentTest extends ServerTest {

	@Test
	public void listShowsSyncedContactsAndOpensADetail() throws Exception {
		logIn("13800000001");
		PhoneProviders.Contacts phone = PhoneProviders.contacts();
		phone.add("王五", "WANG WU", "139 0000 0005");
		phone.add("李四", "LI SI", "13800000002");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.home_contacts).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		ContactActivity act = Robolectric.buildActivity(ContactActivity.class, next).setup().get();
		final PinnedHeaderListView all = (PinnedHeaderListView) act.findViewById(R.id.all_list);
		final PinnedHeaderListView tra = (PinnedHeaderListView) act.findViewById(R.id.tra_list);
		waitFor(() -> PhoneProviders.rowOf(all, "王五") >= 0 && PhoneProviders.rowOf(tra, "李四") >= 0);
		assertEquals(-1, PhoneProviders.rowOf(tra, "王五")); // 王五 is no user of the app

		all.performItemClick(null, PhoneProviders.rowOf(all, "王五"), 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
		ContactDetailActivity d = Robolectric.buildActivity(ContactDetailActivity.class, detail).setup().get();
		assertEquals("王五", ((TextView) d.findViewById(R.id.contact_name)).getText().toString());
		ViewGroup phones = (ViewGroup) d.findViewById(R.id.phones);
		assertEquals("139 0000 0005", ((TextView) phones.getChildAt(0).findViewById(R.id.num)).getText().toString());
		assertTrue(phones.getChildCount() == 1);
	}
}
