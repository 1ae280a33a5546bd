/*
 * Tests adding a number from the call log to an existing contact, and the refusal to save a
 * contact without a number, against the ServerTest base. The first test seeds a phone contact and
 * one call from an unsaved number. It walks from the home screen to the call records, the number's
 * detail, the contact picker and UpdateContactActivity. There it renames the contact and saves. It
 * then checks the stored contact, the call log row and the contact list. Asynchronous steps are
 * waited for with waitFor, and main-thread work is run with ShadowLooper before views are read.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.PhoneProviders;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.fragment.ContactsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class UpdateContactActivityTest extends ServerTest {

	@Test
	public void aCalledNumberIsAddedToAPickedContactAndTheNewNameShown() throws Exception {
		logIn("13800000001");
		PhoneProviders.contacts().add("王五", "WANG WU", "13900000005");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// Records one call from 13900000006, a number that no contact holds yet.
		Engine.getInstance().addCallRecord(home, Engine.getInstance().setCallRecord("13900000006", 1, 0, 1));
		// 通话记录 → the number's detail → 添加到已有联系人 → the picker
		home.findViewById(R.id.home_calls).performClick();
		CallRecordsActivity calls = Robolectric.buildActivity(CallRecordsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		ListView log = (ListView) calls.findViewById(R.id.record_list);
		// The call button of the first log row opens the detail screen for that number.
		log.getAdapter().getView(0, null, log).findViewById(R.id.layout_img_call).performClick();
		ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
				shadowOf(calls).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		detail.findViewById(R.id.add_contact_zoo).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ContactsActivity.class.getName(), next.getComponent().getClassName());
		// The picker is opened in the mode for adding the number to a contact that already exists.
		assertEquals(ContactsFragment.SELECT_CONTACT_TO_ADD, next.getIntExtra("type", 0));
		ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, next).setup().get();
		PinnedHeaderListView list = (PinnedHeaderListView) picker.findViewById(R.id.all_list);
		// The picker's rows load asynchronously; rowOf gives a negative value until the contact's
		// row is present.
		waitFor(() -> PhoneProviders.rowOf(list, "王五") >= 0);
		list.performItemClick(null, PhoneProviders.rowOf(list, "王五"), 0);
		UpdateContactActivity edit = Robolectric.buildActivity(UpdateContactActivity.class,
				shadowOf(picker).getNextStartedActivity()).setup().get();
		LinearLayout nums = (LinearLayout) edit.findViewById(R.id.num_list_layout);
		// Child 1 of the number rows holds the called number, placed after the contact's own
		// number.
		assertEquals("13900000006", ((EditText) nums.getChildAt(1).findViewById(R.id.etPhoneNum)).getText().toString());
		((EditText) edit.findViewById(R.id.name)).setText("王老五");
		edit.findViewById(R.id.ok).performClick();
		// The save finishes off the test thread and then closes the screen, so this waits for
		// finishing.
		waitFor(() -> edit.isFinishing());
		// The whole new name is looked up as last_name.
		ContactModel c = ContactDBHelper.getInstance().query("last_name=?", "王老五").get(0);
		assertEquals(2, c.getPhoneNumList().size());
		assertEquals("13900000006", c.getPhoneNumList().get(1).getValue());
		// the call log names the number now
		ShadowLooper.idleMainLooper();
		assertEquals("王老五", ((TextView) log.getAdapter().getView(0, null, log).findViewById(R.id.tv_number)).getText().toString());

		// the contact list shows the new name, also after its sync from the phone's contacts
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		PinnedHeaderListView all = (PinnedHeaderListView) contacts.findViewById(R.id.all_list);
		// A fresh contact list must show the new name once it has loaded and synced.
		waitFor(() -> PhoneProviders.rowOf(all, "王老五") >= 0);
	}

	@Test
	public void withoutANumberNothingIsStoredAndTheScreenStays() throws Exception {
		logIn("13800000001");
		// Built with no extras, so the editor starts empty and only a name is typed.
		UpdateContactActivity edit = Robolectric.buildActivity(UpdateContactActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.name)).setText("赵六");
		edit.findViewById(R.id.ok).performClick();
		ShadowLooper.idleMainLooper();
		// The toast text comes from the enterPhoneNum2 string resource.
		assertEquals(edit.getString(R.string.enterPhoneNum2), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertTrue(ContactDBHelper.getInstance().query("last_name=?", "赵六").isEmpty());
	}
}
