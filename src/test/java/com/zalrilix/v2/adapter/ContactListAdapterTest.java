/*
 * In the picker opened to choose contacts for a group, checks that the checked state follows the
 * contact rather than the reused row view. 李四's box is checked and the row is rebound to 旅行社,
 * which must show unchecked. It is then rebound to 李四, who must show checked again, and
 * selected_contacts_layout must hold exactly one child.
 */
package com.zalrilix.v2.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.PhoneProviders;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.activity.ContactsActivity;
import com.zalrilix.v2.fragment.ContactsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ContactListAdapterTest extends ServerTest {

	/** 选中李四后它的一行重用于旅行社、又重用回李四：旅行社未选，李四仍选中，上方只有李四一个头像 */
	@Test
	public void aPickedContactStaysPickedWhenItsRowIsRecycled() throws Exception {
		logIn("13800000001");
		PhoneProviders.Contacts phone = PhoneProviders.contacts();
		phone.add("李四", "LI SI", "13800000002");
		phone.add("旅行社", "LU XING SHE", "13900000001");
		ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class,
				new Intent().putExtra("type", ContactsFragment.SELECT_CONTACTS_TO_GROUP)).setup().get();
		PinnedHeaderListView list = (PinnedHeaderListView) picker.findViewById(R.id.all_list);
		// Contacts load in the background, so both rows are awaited before positions are looked
		// up.
		waitFor(() -> PhoneProviders.rowOf(list, "李四") >= 0 && PhoneProviders.rowOf(list, "旅行社") >= 0);
		View row = list.getAdapter().getView(PhoneProviders.rowOf(list, "李四"), null, list);
		CheckBox box = (CheckBox) row.findViewById(R.id.is_select);
		// Checking the row's CheckBox is the selection step, so the adapter has to record it
		// against 李四.
		box.setChecked(true);
		// Rebinding the row to 旅行社 must clear the box, or a stale check would carry over.
		list.getAdapter().getView(PhoneProviders.rowOf(list, "旅行社"), row, list);
		assertFalse(box.isChecked());
		list.getAdapter().getView(PhoneProviders.rowOf(list, "李四"), row, list);
		assertTrue(box.isChecked());
		// A single child means rebinding 李四's row did not add his avatar a second time.
		assertEquals(1, ((ViewGroup) picker.findViewById(R.id.selected_contacts_layout)).getChildCount());
	}
}
