/*
 * Tests of the chat screen between two app users on one phone, run against the local server. A
 * contact is synced from the phone's contacts and opened from its detail screen. Messages,
 * gathering notices, shared trips and images are then sent or received. The server's per-recipient
 * queue under state.messages shows what reached the other side. Switching the signed-in number
 * with logIn and then calling receiveMessages plays the recipient's phone. Sends run on background
 * threads, so each outcome is awaited with waitFor.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.PhoneProviders;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgListActTest extends ServerTest {

	/** 李四 (13800000002, a user of the app) is in the phone's contacts: his detail opens the chat with him */
	ChatMsgListAct chatWithLiSi() throws Exception {
		logIn("13800000001");
		// The contact exists only in the phone's contacts provider until the sync below copies it
		// into the app's own contact database.
		PhoneProviders.contacts().add("李四", "LI SI", "13800000002");
		Robolectric.buildActivity(HomePageActivity.class).setup();
		Engine.getInstance().syncContactThread();
		// Waits until the sync thread has set the contact status to 2 before the contact is read
		// back from ContactDBHelper.
		waitFor(() -> SpUtil.getContactStatus() == 2);
		ContactModel liSi = ContactDBHelper.getInstance().getContactByNumber("13800000002");
		assertTrue(liSi.isZalrilixUser());
		ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
				new Intent().putExtra("contact", liSi)).setup().get();
		detail.findViewById(R.id.btnMsg).performClick();
		// The message button's intent is only recorded, so the chat is built from it by hand.
		return Robolectric.buildActivity(ChatMsgListAct.class, shadowOf(detail).getNextStartedActivity()).setup().get();
	}

	/**
	 * Returns the server's undelivered messages for phone. When nothing was ever queued for it,
	 * the result is an empty array, so size checks never meet null.
	 */
	JsonArray waiting(String phone) {
		JsonObject messages = server.state.getAsJsonObject("messages");
		return messages.has(phone) ? messages.getAsJsonArray(phone) : new JsonArray();
	}

	@Test
	public void aMessageAndAGatheringNoticeAreStoredAndReachTheOtherSide() throws Exception {
		ChatMsgListAct chat = chatWithLiSi();
		((EditText) chat.findViewById(R.id.et_msg)).setText("明天见");
		chat.findViewById(R.id.btn_send).performClick();
		// The message is in the local store right after the click, before the background send
		// finishes.
		List<TraMessage> stored = ZalrilixMessageDBHelper.getInstance().getMessages("13800000002");
		assertEquals("明天见", stored.get(0).getContent());
		// Waits for the stored copy's status to turn to 1 once the background send is done.
		waitFor(() -> ZalrilixMessageDBHelper.getInstance().getMessages("13800000002").get(0).getStatus() == 1);
		JsonObject sent = waiting("13800000002").get(0).getAsJsonObject();
		assertEquals("明天见", sent.get("content").getAsString());
		// The queued message carries the sender's nickname along with its text.
		assertEquals("张三", sent.get("nick_name").getAsString());

		// a gathering notice written in ConveneAct goes the same way
		chat.findViewById(R.id.btn_convene).performClick();
		Intent convene = shadowOf(chat).getNextStartedActivity();
		ConveneAct notice = Robolectric.buildActivity(ConveneAct.class, convene).setup().get();
		((EditText) notice.findViewById(R.id.context)).setText("九点酒店大堂");
		// onRightClick is the title bar's confirm action; it sets the result that is passed on
		// below.
		notice.onRightClick();
		// Robolectric does not deliver results between activities, so the notice's result code and
		// intent are handed to the chat by hand.
		shadowOf(chat).receiveResult(convene, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
		waitFor(() -> waiting("13800000002").size() == 2);
		// The queued notice's content ends with a tab and the typed text, so only that suffix is
		// checked.
		assertTrue(waiting("13800000002").get(1).getAsJsonObject().get("content").getAsString().endsWith("\t九点酒店大堂"));
		ListView list = (ListView) chat.findViewById(R.id.msg_list);
		// Both sent items are in the chat list, with the plain message first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("明天见", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content)).getText().toString());

		// 李四's phone gets them
		logIn("13800000002");
		// With the recipient signed in, fetching reads the queue for 13800000002 into the same
		// local message store, filed under the sender's number.
		Engine.getInstance().receiveMessages();
		List<TraMessage> got = ZalrilixMessageDBHelper.getInstance().getMessages("13800000001");
		assertEquals(2, got.size());
		assertEquals(2, got.get(0).getMsg_type());
		// Fetching empties the server's queue for the recipient.
		assertEquals(0, waiting("13800000002").size());
	}

	@Test
	public void aSharedTripReachesTheOtherSidesTrips() throws Exception {
		// 张三's chat takes in the trip the travel agency sent him (the stand-in's seed); he shares it with 李四
		ChatMsgListAct chat = chatWithLiSi();
		// The chat first takes the trip the server holds for the sender into the local trip
		// database; one must be there before it can be picked.
		waitFor(() -> TripInfoDBHelper.getInstance().getTripInfoList().size() == 1);
		chat.findViewById(R.id.btn_trip).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivity();
		SelectTripCalendarActivity select = Robolectric.buildActivity(SelectTripCalendarActivity.class, pick).setup().get();
		// Picks the first trip in the list and confirms.
		shadowOf((ListView) select.findViewById(R.id.trip_list)).performItemClick(0);
		select.onRightClick();
		shadowOf(chat).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		waitFor(() -> waiting("13800000002").size() == 1);
		ListView list = (ListView) chat.findViewById(R.id.msg_list);
		// A shared trip shows in the chat as a label followed by the trip's name.
		assertEquals("[行程] 大阪京都奈良三日游",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content)).getText().toString());

		// 李四's phone, with no trips of its own, takes it in: home → 行程 lists it, with its days and stops
		chat.deleteDatabase("trip.db");
		logIn("13800000002");
		Engine.getInstance().receiveMessages();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.home_trips).performClick();
		TripListAct trips = Robolectric.buildActivity(TripListAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView tripList = (ListView) trips.findViewById(R.id.trip_list);
		assertTrue(TripsTest.texts(tripList, new ArrayList<String>()).contains("大阪京都奈良三日游"));
		shadowOf(tripList).performItemClick(0);
		TripDetailsAct details = Robolectric.buildActivity(TripDetailsAct.class, shadowOf(trips).getNextStartedActivity()).setup().get();
		List<String> stops = TripsTest.texts(details.findViewById(R.id.list), new ArrayList<String>());
		assertTrue(stops.toString(), stops.contains("关西国际机场") && stops.contains("大阪城公园") && stops.contains("道顿堀"));
		// Checks the database as well as the screens: the received trip keeps all three of its
		// days, and each day keeps its activities in order.
		assertEquals(3, TripInfoDBHelper.getInstance().getDayList("KX0310").size());
		assertEquals("清水寺", TripInfoDBHelper.getInstance().getActivityListInfo("2027-03-11", null).get(1).getPosition());
	}

	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		ChatMsgListAct chat = chatWithLiSi();
		((EditText) chat.findViewById(R.id.et_msg)).setText("  ");
		chat.findViewById(R.id.btn_send).performClick();
		// Runs the main looper so that the toast posted by the click is shown.
		ShadowLooper.idleMainLooper();
		assertEquals(chat.getString(R.string.enterContent), ShadowToast.getTextOfLatestToast());
		// Whitespace-only text is neither stored locally nor queued on the server.
		assertTrue(ZalrilixMessageDBHelper.getInstance().getMessages("13800000002").isEmpty());
		assertEquals(0, waiting("13800000002").size());
	}

	@Test
	public void aReceivedImageOpensBig() throws Exception {
		// Registers image bytes that the server serves under the id img9.
		server.files.put("img9", java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAFklEQVR4nGP8z8DAwMDAxMDAwMDAAAANHQEDasKb6QAAAABJRU5ErkJggg=="));
		// Builds a queued image message from 13800000002 to the signed-in number, pointing at
		// img9. It is queued before the chat opens, so the chat's own fetch delivers it.
		JsonObject image = new JsonObject();
		image.addProperty("from", "13800000002");
		image.addProperty("to", "13800000001");
		image.addProperty("type", 2);
		image.addProperty("from_type", 2);
		image.addProperty("url", "img9");
		JsonArray queue = new JsonArray();
		queue.add(image);
		server.state.getAsJsonObject("messages").add("13800000001", queue);
		ChatMsgListAct chat = chatWithLiSi();
		ListView list = (ListView) chat.findViewById(R.id.msg_list);
		// Waits for the background fetch to add the single image message.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(chat.getString(R.string.msg_image),
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content)).getText().toString());
		// Clicking the row at position 0 opens the image detail screen.
		list.performItemClick(null, 0, 0);
		ImageMessageDetailActivity big = Robolectric.buildActivity(ImageMessageDetailActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		// A drawable is present only once the image has been loaded from the server.
		assertTrue(((ImageView) big.findViewById(R.id.img)).getDrawable() != null);
	}
}
