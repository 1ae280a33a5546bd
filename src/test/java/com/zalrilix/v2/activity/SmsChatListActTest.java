package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.PhoneProviders;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.fragment.ContactsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;

public class SmsChatListActTest extends ServerTest {

	@Test
	public void aNewNumbersConversationShowsAndAnSmsIsSent() throws Exception {
		logIn("13800000001");
		PhoneProviders.contacts();
		PhoneProviders.Table sms = PhoneProviders.sms();
		ContentValues got = new ContentValues();
		got.put("address", "13900000005");
		got.put("body", "到了吗");
		got.put("date", 1000L);
		got.put("type", 1);
		sms.insert(Uri.parse("content://sms/inbox"), got);
		// the picker for a new SMS: type the number
		ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class,
				new Intent().putExtra("type", ContactsFragment.SELECT_CONTACT_TO_SEND_SMS)).setup().get();
		((EditText) picker.findViewById(R.id.ed_new_num)).setText("13900000005");
		picker.findViewById(R.id.ok_sms).performClick();
		SmsChatListAct act = Robolectric.buildActivity(SmsChatListAct.class, shadowOf(picker).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) act.findViewById(R.id.sms_list);
		assertEquals(1, list.getAdapter().getCount());
		((EditText) act.findViewById(R.id.et_sms)).setText("刚到");
		act.findViewById(R.id.btn_send).performClick();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000005", sent.getDestinationAddress());
		assertEquals("刚到", sent.getText());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("刚到", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content)).getText().toString());
		Cursor c = sms.query(Uri.parse("content://sms"), null, "type=2", null, null);
		assertEquals(1, c.getCount());
	}
}
