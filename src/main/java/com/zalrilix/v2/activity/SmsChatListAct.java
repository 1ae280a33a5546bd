/*
 * Shows the SMS thread with the number in "MESSAGE_SMS": refresh scans the phone's SMS store by
 * date, keeps the rows whose address matches once normalized, and feeds them to SmsAdapter through
 * the shared list. Sending goes through SmsManager, then tries to record the message as sent and
 * refreshes. A long press hands the chosen message to ContactsActivity for forwarding, and a body
 * already in the extra prefills the input box.
 */
package com.zalrilix.v2.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.fragment.ContactsFragment;
import com.zalrilix.v2.model.SmsEntity;
import com.zalrilix.v2.util.TimeUtil;
import com.zalrilix.v2.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一个号码的短信（"MESSAGE_SMS" 给出号码、名字，及转发时的内容）：读手机短信库中的往来短信，用 SmsManager 发短信；
 * 长按一条短信转发（选择联系人）
 */
public class SmsChatListAct extends NavigationActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * The root SMS URI, so one query covers received and sent rows alike.
	 */
	private static final Uri SMS_URI = Uri.parse("content://sms");

	private SmsEntity sms;
	private EditText etSms;
	/**
	 * Filled only by refresh; SmsAdapter and onItemLongClick read it by position.
	 */
	private List<SmsEntity> list = new ArrayList<SmsEntity>();
	private SmsAdapter adapter = new SmsAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sms = (SmsEntity) getIntent().getSerializableExtra("MESSAGE_SMS");
		setContentView(R.layout.sms_chat_list);
		etSms = (EditText) findViewById(R.id.et_sms);
		if (sms.getBody() != null)
			etSms.setText(sms.getBody());
		findViewById(R.id.btn_send).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.sms_list);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);
		refresh();
	}

	@Override
	protected void initNavigationBar() {
		setTitle(sms.getNickName());
		hideRight();
	}

	/** 读与该号码往来的短信，按时间先后 */
	private void refresh() {
		list.clear();
		// This number and each stored address go through the same removeNonnumericChar and "+86"
		// removal, so both are compared in one form.
		String number = Utils.removeNonnumericChar(sms.getAddress()).replace("+86", "");
		// No selection is passed: every SMS is read and filtered here, and sorting by "date"
		// ascending puts the oldest first.
		Cursor c = getContentResolver().query(SMS_URI, new String[] { "address", "body", "date", "type" }, null, null, "date");
		if (c != null) {
			while (c.moveToNext()) {
				if (!Utils.removeNonnumericChar(c.getString(0)).replace("+86", "").equals(number))
					continue;
				SmsEntity e = new SmsEntity();
				e.setAddress(c.getString(0));
				e.setBody(c.getString(1));
				e.setDate(c.getLong(2));
				e.setType(c.getInt(3));
				list.add(e);
			}
			c.close();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		String body = etSms.getText().toString().trim();
		if (body.length() == 0) {
			showShortToast(R.string.enterContent);
			return;
		}
		SmsManager.getDefault().sendTextMessage(sms.getAddress(), null, body, null, null);
		// 记入短信库的已发送
		ContentValues values = new ContentValues();
		values.put("address", sms.getAddress());
		values.put("body", body);
		values.put("date", System.currentTimeMillis());
		// Type 2 is the sent box in Android's SMS store, and it is also the type SmsAdapter labels
		// as the user.
		values.put("type", 2);
		try {
			getContentResolver().insert(Uri.parse("content://sms/sent"), values);
		} catch (Exception e) {
			// 不是默认短信应用时不能写短信库
		}
		etSms.setText("");
		// Clears the box and reads the store again to redraw the thread.
		refresh();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ContactsActivity.class);
		intent.putExtra("type", ContactsFragment.SELECT_CONTACT_TO_SEND_SMS_FORWARD);
		intent.putExtra("TRA_MESSAGE_SMS", list.get(position));
		startActivity(intent);
		// Returning true consumes the long press.
		return true;
	}

	/**
	 * Reads the outer list and sms directly, so it only works as an inner class of this activity.
	 */
	class SmsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.chat_msg_item, null);
			}
			// Type 2 rows are labeled as the user and all others with the contact's nickname; the
			// status field is set blank on every call so a recycled row shows no old text.
			SmsEntity e = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(e.getType() == 2 ? getString(R.string.me) : sms.getNickName());
			((TextView) convertView.findViewById(R.id.tv_content)).setText(e.getBody());
			((TextView) convertView.findViewById(R.id.tv_time)).setText(TimeUtil.getChatTime(e.getDate()));
			((TextView) convertView.findViewById(R.id.tv_status)).setText("");
			return convertView;
		}
	}
}
