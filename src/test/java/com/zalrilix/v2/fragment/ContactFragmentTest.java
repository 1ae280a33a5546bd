/*
 * Robolectric tests of the contacts screen. Each test logs in as 13800000001, puts contacts into
 * the phone's provider through PhoneProviders, builds ContactActivity and waits on the rows of its
 * PinnedHeaderListView lists. The tests check that synced contacts fill all_list while tra_list
 * leaves out 王五, and that a row opens ContactDetailActivity with its number. They also check that
 * a long press on a contact deletes it from ContactDBHelper and from the phone, and that a search
 * with no match empties the list. The last test checks that a destroyed screen leaves no observer
 * on the phone's contacts.
 */
package com.zalrilix.v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.PhoneProviders;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.activity.ContactActivity;
import com.zalrilix.v2.activity.ContactDetailActivity;
import com.zalrilix.v2.activity.HomePageActivity;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ContactFragmentTest extends ServerTest {

	@Test
	public void listShowsSyncedContactsAndOpensADetail() throws Exception {
		logIn("13800000001");
		PhoneProviders.Contacts phone = PhoneProviders.contacts();
		phone.add("王五", "WANG WU", "139 0000 0005");
		phone.add("李四", "LI SI", "13800000002");
		// setup() takes the home page through create, start and resume, so its click handlers are
		// in place before the click.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.home_contacts).performClick();
		// Robolectric only records the started intent, so the test builds ContactActivity from it
		// by hand; any extras the home page sets still arrive.
		Intent next = shadowOf(home).getNextStartedActivity();
		ContactActivity act = Robolectric.buildActivity(ContactActivity.class, next).setup().get();
		final PinnedHeaderListView all = (PinnedHeaderListView) act.findViewById(R.id.all_list);
		final PinnedHeaderListView tra = (PinnedHeaderListView) act.findViewById(R.id.tra_list);
		// The lists fill only after the phone's contacts are read, so the test waits until both
		// rows exist rather than asserting at once.
		waitFor(() -> PhoneProviders.rowOf(all, "王五") >= 0 && PhoneProviders.rowOf(tra, "李四") >= 0);
		assertEquals(-1, PhoneProviders.rowOf(tra, "王五")); // 王五 is no user of the app

		// Section headers take rows too, so the clicked index comes from rowOf instead of a fixed
		// position.
		all.performItemClick(null, PhoneProviders.rowOf(all, "王五"), 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
		ContactDetailActivity d = Robolectric.buildActivity(ContactDetailActivity.class, detail).setup().get();
		assertEquals("王五", ((TextView) d.findViewById(R.id.contact_name)).getText().toString());
		ViewGroup phones = (ViewGroup) d.findViewById(R.id.phones);
		// The number keeps the spaces it had in the phone, and only one phone row is shown for
		// this contact.
		assertEquals("139 0000 0005", ((TextView) phones.getChildAt(0).findViewById(R.id.num)).getText().toString());
		assertTrue(phones.getChildCount() == 1);
	}

	/** the contact list, 王五 synced from the phone */
	ContactActivity contactsWithWangWu() throws Exception {
		logIn("13800000001");
		// Stored without spaces, so the delete test can look the contact up as 13900000005 in
		// ContactDBHelper.
		PhoneProviders.contacts().add("王五", "WANG WU", "13900000005");
		ContactActivity act = Robolectric.buildActivity(ContactActivity.class).setup().get();
		waitFor(() -> PhoneProviders.rowOf((PinnedHeaderListView) act.findViewById(R.id.all_list), "王五") >= 0);
		return act;
	}

	@Test
	public void longPressingASectionHeaderDeletesNothingAndAContactIsDeleted() throws Exception {
		PinnedHeaderListView all = (PinnedHeaderListView) contactsWithWangWu().findViewById(R.id.all_list);
		// The listener is called directly with a null view. Row 0 is a header, so false here means
		// the press was not handled.
		assertFalse(all.getOnItemLongClickListener().onItemLongClick(all, null, 0, 0)); // row 0 heads a section
		int row = PhoneProviders.rowOf(all, "王五");
		all.getOnItemLongClickListener().onItemLongClick(all, null, row, row);
		// The deletion goes ahead through btnRight of the dialog the long press opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
		waitFor(() -> PhoneProviders.rowOf(all, "王五") < 0);
		assertEquals(null, ContactDBHelper.getInstance().getContactByNumber("13900000005"));
		// Counts the provider rows still named 王五, so the contact must be gone from the phone as
		// well as from the app's database.
		assertEquals(0, all.getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
				"display_name=?", new String[] { "王五" }, null).getCount()); // and from the phone
	}

	@Test
	public void aSearchMatchingNoContactEmptiesTheList() throws Exception {
		ContactActivity act = contactsWithWangWu();
		PinnedHeaderListView all = (PinnedHeaderListView) act.findViewById(R.id.all_list);
		((EditText) act.findViewById(R.id.search_ed)).setText("赵六");
		// A count of 0 means the section headers are gone as well as the contact rows.
		waitFor(() -> all.getAdapter().getCount() == 0);
	}

	@Test
	public void theListStopsWatchingThePhonesContactsWhenLeft() throws Exception {
		logIn("13800000001");
		PhoneProviders.Contacts phone = PhoneProviders.contacts();
		ActivityController<ContactActivity> c = Robolectric.buildActivity(ContactActivity.class).setup();
		// The screen is left only after SpUtil reports contact status 2, so the add below happens
		// with no screen alive.
		waitFor(() -> SpUtil.getContactStatus() == 2);
		c.pause().stop().destroy();
		phone.add("王五", "WANG WU", "13900000005");
		// Runs any change callbacks the add queued before the observer list is read.
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(c.get().getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());
	}
}
