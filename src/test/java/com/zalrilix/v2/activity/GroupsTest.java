/*
 * Tests of group chats and member profiles run against the local server. Through tour, each seeds
 * one three-member group both in the server's state and in the phone's local message store. They
 * follow the app from the group list into a chat, its details and the rename screen. They check
 * that only the owner can remove members, and that a one-to-one chat's pin switch persists. They
 * also check that a member's or a group sender's profile can show the avatar, add the contact and
 * start a chat. Each test picks the signed-in number first, because ownership and what the screens
 * offer depend on it.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.PhoneProviders;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.adapter.MessageListViewAdapter;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsRightOnOff;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.util.ArrayList;

/** Groups (D3) and a member's or sender's profile (D4) */
public class GroupsTest extends ServerTest {

	/**
	 * The group most recently seeded through hongKongTour; details() and the group-chat tests open
	 * screens for it.
	 */
	ContactModel group;

	/**
	 * Signs in as me, seeds the group, and returns the server's first group object. Because Gson
	 * returns the live element, later asserts see edits the app makes on the server.
	 */
	JsonObject hongKongTour(String me) {
		logIn(me);
		group = tour(server);
		return server.state.getAsJsonArray("groups").get(0).getAsJsonObject();
	}

	/** 张三 owns 香港游 with 李四 and 王五, on the server and in the phone's message store (as NewGroupSetAct leaves it) */
	static ContactModel tour(StubServer server) {
		// Adds a third user to the server, so the group's third member has an account and a
		// nickname.
		JsonObject wangWu = new JsonObject();
		wangWu.addProperty("phone", "13800000003");
		wangWu.addProperty("password", "x");
		wangWu.addProperty("nickname", "王五");
		server.state.getAsJsonArray("users").add(wangWu);
		JsonObject g = new JsonObject();
		g.addProperty("group_id", "g1");
		g.addProperty("group_name", "香港游");
		g.addProperty("owner", "13800000001");
		JsonArray members = new JsonArray();
		for (String m : new String[] { "13800000001", "13800000002", "13800000003" })
			members.add(m);
		g.add("members", members);
		server.state.getAsJsonArray("groups").add(g);
		Robolectric.buildActivity(HomePageActivity.class).setup();
		// The local copy lists only 13800000002 and 13800000003 in its number list, not the owner.
		ContactModel group = new ContactModel();
		group.setContactType(2);
		group.setGroupId("g1");
		group.setGroupName("香港游");
		ArrayList<ContactModel.TagNumber> numbers = new ArrayList<ContactModel.TagNumber>();
		for (String n : new String[] { "13800000002", "13800000003" }) {
			ContactModel.TagNumber t = new ContactModel.TagNumber();
			t.setValue(n);
			numbers.add(t);
		}
		group.setPhoneNumList(numbers);
		ZalrilixMessageDBHelper.getInstance().addGroup(group);
		return group;
	}

	GridView membersOf(MessageGroupDetailsAct details) throws Exception {
		GridView grid = (GridView) details.findViewById(R.id.group_grid);
		// The grid's adapter is only set after setup has returned, so the wait avoids reading a
		// grid that has none yet.
		waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	MessageGroupDetailsAct details() {
		return Robolectric.buildActivity(MessageGroupDetailsAct.class, new Intent().putExtra("contact", group)).setup().get();
	}

	@Test
	public void aGroupRenamedFromItsDetailsHasTheNewNameOnTheServerAndInMyGroups() throws Exception {
		JsonObject g = hongKongTour("13800000001");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.home_messages).performClick();
		MsgGroupActivity groups = Robolectric.buildActivity(MsgGroupActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) groups.findViewById(R.id.groupListView);
		// Position 0 is the only group in the list.
		list.performItemClick(null, 0, 0);
		ChatMsgListAct chat = Robolectric.buildActivity(ChatMsgListAct.class, shadowOf(groups).getNextStartedActivity()).setup().get();
		// A title click in a group chat opens the group's details.
		chat.onTitleClick();
		MessageGroupDetailsAct details = Robolectric.buildActivity(MessageGroupDetailsAct.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		membersOf(details);
		details.findViewById(R.id.layout_group_name).performClick();
		UpdateGroupActivity update = Robolectric.buildActivity(UpdateGroupActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		((EditText) update.findViewById(R.id.ed)).setText("港澳游");
		update.onRightClick();
		// The rename screen finishes once the server has answered.
		waitFor(update::isFinishing);
		// g is the live server object, so the server-side name is read straight from it.
		assertEquals("港澳游", g.get("group_name").getAsString());
		// The details screen's name row updates after the rename, not during the click, so it is
		// awaited.
		waitFor(() -> "港澳游".equals(((FormsArrawsRightButton) details.findViewById(R.id.layout_group_name)).getRightText()));
		// A fresh group list reads the renamed group from the local store.
		MsgGroupActivity again = Robolectric.buildActivity(MsgGroupActivity.class).setup().get();
		ListView list2 = (ListView) again.findViewById(R.id.groupListView);
		assertEquals("港澳游", ((TextView) list2.getAdapter().getView(0, null, list2).findViewById(R.id.contact_name)).getText().toString());
	}

	@Test
	public void theOwnerDeletesAMember() throws Exception {
		JsonObject g = hongKongTour("13800000001");
		MessageGroupDetailsAct details = details();
		GridView grid = membersOf(details);
		// Three members take up five cells; clicking the cell at position 4 turns on delete mode,
		// which shows a delete mark on member cells.
		assertEquals(5, grid.getAdapter().getCount());
		grid.performItemClick(null, 4, 4);
		View liSi = grid.getAdapter().getView(1, null, grid);
		assertEquals("李四", ((TextView) liSi.findViewById(R.id.nick_name)).getText().toString());
		assertEquals(View.VISIBLE, liSi.findViewById(R.id.image_del).getVisibility());
		liSi.findViewById(R.id.image_del).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 4);
		// The server's member list loses 13800000002 and keeps the others in order.
		assertEquals("[\"13800000001\",\"13800000003\"]", g.get("members").toString());
		// The local group's number list shrinks from two entries to one.
		waitFor(() -> ZalrilixMessageDBHelper.getInstance().getGroup().get(0).getPhoneNumList().size() == 1);
	}

	@Test
	public void aMemberWhoIsNotTheOwnerHasNoDeleteButton() throws Exception {
		hongKongTour("13800000002");
		GridView grid = membersOf(details());
		assertEquals("李四", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.nick_name)).getText().toString());
		// For a member who is not the owner, the image in the cell at position 4 is hidden.
		assertEquals(View.GONE, grid.getAdapter().getView(4, null, grid).findViewById(R.id.image).getVisibility());
	}

	@Test
	public void aPinnedChatStaysPinned() throws Exception {
		logIn("13800000001");
		// The number is stored with a country code and separators, yet the lookup below uses its
		// plain eleven-digit form.
		PhoneProviders.contacts().add("李四", "LI SI", "+86 138-0000-0002");
		Robolectric.buildActivity(HomePageActivity.class).setup();
		Engine.getInstance().syncContactThread();
		waitFor(() -> SpUtil.getContactStatus() == 2);
		ContactModel liSi = ContactDBHelper.getInstance().getContactByNumber("13800000002");
		ChatMsgListAct chat = Robolectric.buildActivity(ChatMsgListAct.class, new Intent().putExtra("contact", liSi)).setup().get();
		chat.onTitleClick();
		Intent settings = shadowOf(chat).getNextStartedActivity();
		MsgPersonageSetActivity set = Robolectric.buildActivity(MsgPersonageSetActivity.class, settings).setup().get();
		// Runs queued main-thread work so the switch shows the saved state before it is read.
		ShadowLooper.idleMainLooper();
		FormsRightOnOff pin = (FormsRightOnOff) set.findViewById(R.id.layout_msg_on_off);
		assertFalse(pin.tButton.isChecked());
		pin.tButton.performClick();
		// A new settings screen built from the same intent must read the pin state back, which
		// shows the click saved it.
		MsgPersonageSetActivity again = Robolectric.buildActivity(MsgPersonageSetActivity.class, settings).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(((FormsRightOnOff) again.findViewById(R.id.layout_msg_on_off)).tButton.isChecked());
	}

	@Test
	public void aMembersProfileShowsTheBigAvatarAddsTheContactAndStartsAChat() throws Exception {
		hongKongTour("13800000001");
		// Gives 13800000002 an avatar id on the server and serves image bytes under that id.
		server.user("13800000002").addProperty("head_portrait", "li");
		server.files.put("li", java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAFklEQVR4nGP8z8DAwMDAxMDAwMDAAAANHQEDasKb6QAAAABJRU5ErkJggg=="));
		MessageGroupDetailsAct details = details();
		// Position 1 is that member's cell in the owner's view.
		membersOf(details).performItemClick(null, 1, 1);
		MessageDetailsAct profile = Robolectric.buildActivity(MessageDetailsAct.class, shadowOf(details).getNextStartedActivity()).setup().get();
		assertEquals("李四", ((TextView) profile.findViewById(R.id.nick_nime)).getText().toString());
		assertEquals("13800000002", ((FormsArrawsRightButton) profile.findViewById(R.id.layout_phone)).getLeftText());
		profile.findViewById(R.id.img_head).performClick();
		// The big-avatar screen is started after a background step, so it is awaited.
		waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
		Intent big = shadowOf(profile).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), big.getComponent().getClassName());
		assertEquals("li", big.getStringExtra("Head_portrait"));
		// The send button stays hidden until the member has been added as a contact.
		assertEquals(View.GONE, profile.findViewById(R.id.bt_send).getVisibility());
		profile.findViewById(R.id.bt_add).performClick();
		waitFor(() -> profile.findViewById(R.id.bt_send).getVisibility() == View.VISIBLE);
		assertTrue(ContactDBHelper.getInstance().getContactByNumber("13800000002") != null);
		profile.findViewById(R.id.bt_send).performClick();
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(ChatMsgListAct.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries a list under contacts, and its first entry holds the member's
		// app number.
		assertEquals("13800000002", ((ArrayList<ContactModel>) chat.getSerializableExtra("contacts")).get(0).getZalrilixNumber().getNewNum());
	}

	@Test
	public void aSenderInAGroupChatIsShownByNumberAndAdded() throws Exception {
		hongKongTour("13800000002");
		// Signed in as a member, the group chat sends to the others, so the server queues a copy
		// for 13800000001.
		ChatMsgListAct liSiChat = Robolectric.buildActivity(ChatMsgListAct.class, new Intent().putExtra("contact", group)).setup().get();
		((EditText) liSiChat.findViewById(R.id.et_msg)).setText("到酒店了");
		liSiChat.findViewById(R.id.btn_send).performClick();
		waitFor(() -> server.state.getAsJsonObject("messages").getAsJsonArray("13800000001").toString().contains("到酒店了"));
		logIn("13800000001");
		ChatMsgListAct chat = Robolectric.buildActivity(ChatMsgListAct.class, new Intent().putExtra("contact", group)).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.msg_list);
		// the test's one phone holds 李四's sent copy too: 张三's received one is the second
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 1);
		GroupMsgGoPersonDetailAct sender = Robolectric.buildActivity(GroupMsgGoPersonDetailAct.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		assertEquals("李四", ((TextView) sender.findViewById(R.id.nick_nime)).getText().toString());
		assertEquals("13800000002", ((FormsArrawsRightButton) sender.findViewById(R.id.layout_phone)).getLeftText());
		sender.findViewById(R.id.bt_add).performClick();
		// Adding the sender saves them to the local contacts under their nickname, which the next
		// line checks.
		waitFor(() -> ContactDBHelper.getInstance().getContactByNumber("13800000002") != null);
		assertEquals("李四", ContactDBHelper.getInstance().getContactByNumber("13800000002").getName());
	}

	@Test
	public void aGroupSenderWithoutAvatarSaysSo() throws Exception {
		logIn("13800000001");
		TraMessage got = new TraMessage();
		got.setFrom_type(3);
		got.setMsg_type(2);
		got.setFrom("13800000002");
		got.setNick_name("李四");
		// The profile screen reads its message from the static MessageListViewAdapter.list at the
		// position given in the intent, so the test fills that list directly instead of opening a
		// chat.
		MessageListViewAdapter.list = new ArrayList<TraMessage>();
		MessageListViewAdapter.list.add(got);
		MessageDetailsAct profile = Robolectric.buildActivity(MessageDetailsAct.class,
				new Intent().putExtra("MESSAGE_TYPE", MessageDetailsAct.MESSAGE_TYPE).putExtra("position", 0)).setup().get();
		profile.findViewById(R.id.img_head).performClick();
		// Runs the main looper so the toast from the avatar click is posted.
		ShadowLooper.idleMainLooper();
		assertEquals(profile.getString(R.string.notSetPhoto), ShadowToast.getTextOfLatestToast());
	}
}
