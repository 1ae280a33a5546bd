/*
 * Drives the SMS conversation screen against the ServerTest base and the phone content providers
 * seeded through PhoneProviders. The first test reaches the screen from the contact picker by
 * typing a number and sends a reply. It then checks the shadow SmsManager, the list and the sms
 * provider. The second test posts a plan order and signs in with info. It syncs contacts and
 * reaches the screen from a contact detail whose saved number is written with dashes while the SMS
 * address is plain digits. Each test seeds the providers before it builds the activities that read
 * them.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.PhoneProviders;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.fragment.ContactsFragment;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.util.SpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.LocalDate;

public class SmsChatListActTest extends ServerTest {

	@Test
	public void aNewNumbersConversationShowsAndAnSmsIsSent() throws Exception {
		logIn("13800000001");
		// The contacts provider is set up but gets no rows, so the typed number 13900000005
		// belongs to no contact.
		PhoneProviders.contacts();
		PhoneProviders.Table sms = PhoneProviders.sms();
		ContentValues got = new ContentValues();
		got.put("address", "13900000005");
		got.put("body", "到了吗");
		got.put("date", 1000L);
		// In the Android SMS provider, type 1 marks a received (inbox) message and type 2 a sent
		// one; the query at the end counts type 2.
		got.put("type", 1);
		sms.insert(Uri.parse("content://sms/inbox"), got);
		// the picker for a new SMS: type the number
		ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class,
				new Intent().putExtra("type", ContactsFragment.SELECT_CONTACT_TO_SEND_SMS)).setup().get();
		((EditText) picker.findViewById(R.id.ed_new_num)).setText("13900000005");
		picker.findViewById(R.id.ok_sms).performClick();
		// The conversation intent is the one the picker started on the click above, taken from the
		// picker's shadow.
		SmsChatListAct act = Robolectric.buildActivity(SmsChatListAct.class, shadowOf(picker).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) act.findViewById(R.id.sms_list);
		// Only the single seeded incoming message is listed before anything is sent.
		assertEquals(1, list.getAdapter().getCount());
		((EditText) act.findViewById(R.id.et_sms)).setText("刚到");
		act.findViewById(R.id.btn_send).performClick();
		// The shadow keeps the parameters of the most recent sendTextMessage call, so this reads
		// the reply just sent.
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000005", sent.getDestinationAddress());
		assertEquals("刚到", sent.getText());
		// The reply is appended after the received message, so it sits at index 1 of the 2 rows.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("刚到", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content)).getText().toString());
		Cursor c = sms.query(Uri.parse("content://sms"), null, "type=2", null, null);
		// Exactly one sent row means the send also wrote the message to the provider, and wrote it
		// once.
		assertEquals(1, c.getCount());
	}

	@Test
	public void aUserWithTheNoRoamingServiceReachesTheSmsOfAFormattedNumber() throws Exception {
		// 张三 has paid from his balance a 双享号 (no-roaming) plan that runs from today, and signs in
		JSONObject card = new JSONObject().put("beginDate", LocalDate.now().toString()).put("endDate", LocalDate.now().plusDays(30).toString());
		JSONObject item = new JSONObject().put("name", "双享号电话").put("type", 2).put("totalPrice", 30).put("simCard", card);
		// The order is placed before signing in, so logInWithInfo loads a plan that runs from
		// today to 30 days on.
		new HttpConnector().requestByHttpPut(ReleaseConfig.getUrl("86") + "api/order/shop_order_new", Request.withData(new JSONObject()
				.put("username", "13800000001").put("commodity_items", new JSONArray().put(item)).put("payment_mode", 1).put("total_money", 30)), null, false);
		logInWithInfo("13800000001");
		// 王医生 is saved as 139-0000-0022; an SMS came from 13900000022
		PhoneProviders.contacts().add("王医生", "WANG YI SHENG", "139-0000-0022");
		ContentValues got = new ContentValues();
		got.put("address", "13900000022");
		got.put("body", "明早八点复诊");
		got.put("date", 1000L);
		got.put("type", 1);
		PhoneProviders.sms().insert(Uri.parse("content://sms/inbox"), got);
		Robolectric.buildActivity(HomePageActivity.class).setup();
		Engine.getInstance().syncContactThread();
		// The sync runs off the test thread; waitFor polls until the contact status reads 2, the
		// value this test takes as the sync being done.
		waitFor(() -> SpUtil.getContactStatus() == 2);
		ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
				new Intent().putExtra("contact", ContactDBHelper.getInstance().getContactByNumber("13900000022"))).setup().get();
		// Running the pending main-thread tasks lets the detail screen settle the button's
		// visibility before it is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btSendSms).getVisibility());
		detail.findViewById(R.id.btSendSms).performClick();
		SmsChatListAct act = Robolectric.buildActivity(SmsChatListAct.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView list = (ListView) act.findViewById(R.id.sms_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("明早八点复诊", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content)).getText().toString());
		// a long press forwards it: the picker for an SMS to forward
		act.onItemLongClick(list, null, 0, 0);
		assertEquals(ContactsFragment.SELECT_CONTACT_TO_SEND_SMS_FORWARD, shadowOf(act).getNextStartedActivity().getIntExtra("type", 0));
	}
}
