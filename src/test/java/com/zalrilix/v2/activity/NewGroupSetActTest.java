/*
 * Drives group creation from end to end against the test server. Two phone contacts are picked in
 * the contact picker. The group-settings screen then names and creates the group and opens its
 * chat, where a message is sent. The server's JSON state is read back to check the stored group
 * record, and that the message was queued for each other member but not for the sender.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.PhoneProviders;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.fragment.ContactsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class NewGroupSetActTest extends ServerTest {

	@Test
	public void twoPickedContactsBecomeAGroupOnTheServerThatRelaysItsMessages() throws Exception {
		logIn("13800000001");
		JsonObject wangWu = new JsonObject();
		wangWu.addProperty("phone", "13800000003");
		wangWu.addProperty("password", "x");
		wangWu.addProperty("nickname", "王五");
		// Adds 13800000003 to the server's users, so the second picked contact has an account that
		// the group can include.
		server.state.getAsJsonArray("users").add(wangWu);
		PhoneProviders.Contacts phone = PhoneProviders.contacts();
		phone.add("李四", "LI SI", "13800000002");
		phone.add("王五", "WANG WU", "13800000003");
		ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class,
				new Intent().putExtra("type", ContactsFragment.SELECT_CONTACTS_TO_SEND)).setup().get();
		PinnedHeaderListView list = (PinnedHeaderListView) picker.findViewById(R.id.all_list);
		// The picker fills its rows asynchronously, so the test waits until both names have a row;
		// rowOf gives a negative value while a name is absent.
		waitFor(() -> PhoneProviders.rowOf(list, "李四") >= 0 && PhoneProviders.rowOf(list, "王五") >= 0);
		for (String name : new String[] { "李四", "王五" }) {
			((CheckBox) list.getAdapter().getView(PhoneProviders.rowOf(list, name), null, list)
					.findViewById(R.id.is_select)).setChecked(true);
		}
		// The confirm button only acts on rows whose is_select box is checked, and it starts
		// NewGroupSetAct with the picked contacts.
		picker.findViewById(R.id.ok).performClick();
		NewGroupSetAct set = Robolectric.buildActivity(NewGroupSetAct.class, shadowOf(picker).getNextStartedActivity())
				.setup().get();
		((EditText) set.findViewById(R.id.et_group_name)).setText("香港游");
		set.onRightClick();
		waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
		JsonObject group = server.state.getAsJsonArray("groups").get(0).getAsJsonObject();
		assertEquals("香港游", group.get("group_name").getAsString());
		// The creator's number comes first, followed by the two picked contacts, as a JSON array
		// of strings.
		assertEquals("[\"13800000001\",\"13800000002\",\"13800000003\"]", group.get("members").toString());
		Intent open = shadowOf(set).getNextStartedActivity();
		// The chat that opens after creation is addressed to the new group, identified by the
		// group_id the server stored.
		assertEquals(group.get("group_id").getAsString(), ((ContactModel) open.getSerializableExtra("contact")).getGroupId());

		// a message to the group reaches both members
		ChatMsgListAct chat = Robolectric.buildActivity(ChatMsgListAct.class, open).setup().get();
		((EditText) chat.findViewById(R.id.et_msg)).setText("九点集合");
		chat.findViewById(R.id.btn_send).performClick();
		JsonObject waiting = server.state.getAsJsonObject("messages");
		// The test waits on 王五's queue before reading 李四's. It then checks that the sender's own
		// queue holds no copy of the text.
		waitFor(() -> waiting.has("13800000003") && waiting.getAsJsonArray("13800000003").size() == 1);
		assertEquals("九点集合", waiting.getAsJsonArray("13800000002").get(0).getAsJsonObject().get("content").getAsString());
		assertFalse(waiting.has("13800000001") && waiting.getAsJsonArray("13800000001").toString().contains("九点集合"));
	}
}
