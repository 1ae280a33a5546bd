/*
 * Drives alarm messages end to end. Two alarm messages are queued in server.state for the first
 * user. The chat screen fetches and lists them, and tapping one opens SetAlarmActivity. In that
 * screen the toggle schedules and cancels an AlarmManager alarm, and the delete area removes the
 * entry. Each alarm's content is a tab-separated date, time and name that is encrypted before it
 * is stored, so the assertions on shown text also prove the app turned it back into plain text.
 * The steps must run in order, because the toggle, the notification and the delete each act on the
 * state the previous step left.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.ServerTest;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Alarm messages (type 3, their content encrypted by the sender's backend): the alarm list, set, cancel, remove */
public class SetAlarmActivityTest extends ServerTest {

	/** an alarm message from 李四's side, waiting on the server for 张三 */
	void alarmFromLiSi(String dateTimeName) throws Exception {
		// ECB mode with PKCS5 padding. The reading side must use the same transformation and key,
		// or the text shown in the chat list will not match the plain string asserted below.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("zalrilix-msg-key".getBytes("UTF-8"), "AES"));
		JsonObject m = new JsonObject();
		// The message goes from the second user to the first. Type 3 is the same value later
		// passed to getAlarmMessages, so these records are the ones the alarm screen and the
		// database lookup see.
		m.addProperty("from", "13800000002");
		m.addProperty("to", "13800000001");
		m.addProperty("type", 3);
		m.addProperty("from_type", 2);
		// The ciphertext is Base64-encoded so it can travel as a JSON string.
		m.addProperty("content", Base64.getEncoder().encodeToString(cipher.doFinal(dateTimeName.getBytes("UTF-8"))));
		// Messages are grouped by recipient number. The recipient's array is created on first use,
		// so a second call appends to the same queue instead of replacing it.
		JsonObject messages = server.state.getAsJsonObject("messages");
		if (!messages.has("13800000001"))
			messages.add("13800000001", new JsonArray());
		messages.getAsJsonArray("13800000001").add(m);
	}

	@Test
	public void anAlarmMessageIsScheduledCancelledAndRemoved() throws Exception {
		logIn("13800000001");
		// One alarm is far in the future and one is long past, so both a switchable row and a
		// non-switchable row appear in the alarm list.
		alarmFromLiSi("2099-05-01\t08:30\t酒店门口集合");
		alarmFromLiSi("2000-01-01\t08:00\t早已过去");
		ContactModel liSi = new ContactModel();
		liSi.setZalrilixNumber("13800000002");
		// Opening the chat with the second user as contact makes the activity fetch the queued
		// messages. The adapter fills asynchronously, hence the waitFor on a count of 2.
		ChatMsgListAct chat = Robolectric.buildActivity(ChatMsgListAct.class, new Intent().putExtra("contact", liSi)).setup().get();
		ListView messages = (ListView) chat.findViewById(R.id.msg_list);
		waitFor(() -> messages.getAdapter().getCount() == 2);
		// The first row shows the exact tab-separated plain string, which shows the content was
		// decrypted before display.
		assertEquals("2099-05-01\t08:30\t酒店门口集合", ((TextView) messages.getAdapter().getView(0, null, messages)
				.findViewById(R.id.tv_content)).getText().toString());
		// Tapping an alarm message starts SetAlarmActivity. The started intent is fed straight
		// into a new controller, since Robolectric does not launch it by itself.
		messages.performItemClick(null, 0, 0);
		SetAlarmActivity set = Robolectric.buildActivity(SetAlarmActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
		ListView list = (ListView) set.findViewById(R.id.alarm_list);
		View row = list.getAdapter().getView(0, null, list);
		// The alarm row splits the message on its tabs into date, time and name views. The
		// expected value joins those three parts with spaces.
		assertEquals("2099-05-01 08:30 酒店门口集合", ((TextView) row.findViewById(R.id.tv_date)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_time)).getText() + " " + ((TextView) row.findViewById(R.id.tv_name)).getText());
		// a past alarm can't be switched on
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.toggleButton1).getVisibility());

		// Row 0 is the 2099 alarm, whose toggle is visible. Row 1, the past one, has an invisible
		// toggle.
		ToggleButton toggle = (ToggleButton) row.findViewById(R.id.toggleButton1);
		toggle.performClick();
		AlarmManager am = (AlarmManager) set.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// The expected time is parsed in the default time zone, so it is 08:30 local wall-clock
		// time on 2099-05-01.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2099-05-01 08:30").getTime(), alarm.getTriggerAtMs());
		// Switching the alarm on is also persisted: the stored alarm record's on/off flag becomes
		// 1.
		assertEquals(1, ZalrilixMessageDBHelper.getInstance().getAlarmMessages("3").get(0).getAlarm_on_off());
		// when it goes off, CallAlarm puts it in the notification bar
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		Notification shown = shadowOf((NotificationManager) set.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		// The notification title is the name part of the alarm content.
		assertEquals("酒店门口集合", shadowOf(shown).getContentTitle().toString());

		// A second click on the same toggle switches it off. No alarm stays scheduled, and after
		// the looper runs a toast confirms the cancellation.
		toggle.performClick();
		assertNull(shadowOf(am).getNextScheduledAlarm());
		ShadowLooper.idleMainLooper();
		assertEquals(set.getString(R.string.alarmCancelled), ShadowToast.getTextOfLatestToast());

		// delete takes it off the alarm list
		row.findViewById(R.id.right_layout).performClick();
		// Deleting the future alarm leaves one row in the list and one alarm record in the
		// database, namely the past one.
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, ZalrilixMessageDBHelper.getInstance().getAlarmMessages("3").size());
	}
}
