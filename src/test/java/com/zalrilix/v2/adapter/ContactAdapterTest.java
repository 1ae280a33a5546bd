/*
 * Checks in the contact list that the service numbers row, which hides both name and image, shows
 * them again when reused for an ordinary contact. Two contacts are added to the device, one with a
 * spaced-out number, and the row is rebound to each in turn.
 */
package com.zalrilix.v2.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.PhoneProviders;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.activity.ContactActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ContactAdapterTest extends ServerTest {

	/** 无忧号服务号的一行（名字、头像都不显示）重用于李四（双享号用户）、王五时，名字与头像都显示 */
	@Test
	public void aContactInTheServiceNumbersRecycledRowIsShown() throws Exception {
		logIn("13800000001");
		PhoneProviders.Contacts phone = PhoneProviders.contacts();
		phone.add("王五", "WANG WU", "139 0000 0005");
		phone.add("李四", "LI SI", "13800000002");
		ContactActivity act = Robolectric.buildActivity(ContactActivity.class).setup().get();
		PinnedHeaderListView all = (PinnedHeaderListView) act.findViewById(R.id.all_list);
		// Contacts load in the background, so the test waits until rowOf finds both names; a
		// negative result means not found.
		waitFor(() -> PhoneProviders.rowOf(all, "王五") >= 0 && PhoneProviders.rowOf(all, "李四") >= 0);
		// The service numbers row is located by the text of its string resource.
		int service = PhoneProviders.rowOf(all, act.getString(R.string.traSerNum));
		for (String name : new String[] { "李四", "王五" }) {
			// A fresh service row is built on each pass, so each contact starts from a row whose
			// image is hidden.
			View row = all.getAdapter().getView(service, null, all);
			assertEquals(View.GONE, row.findViewById(R.id.contact_img).getVisibility());
			all.getAdapter().getView(PhoneProviders.rowOf(all, name), row, all);
			assertEquals(View.VISIBLE, row.findViewById(R.id.contact_name).getVisibility());
			assertEquals(View.VISIBLE, row.findViewById(R.id.contact_img).getVisibility());
		}
	}
}
