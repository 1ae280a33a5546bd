/*
 * Chat screen for one person or one group. onCreate takes the contact from the intent and derives
 * the chat key, which is the group id or the contact's number. It fills the list from the message
 * database and registers a receiver that reloads the list on each message-changed broadcast. While
 * the screen is resumed, a handler task starts a background fetch of new messages every 10
 * seconds. Sending stores the message locally first, then hands it to the Engine for background
 * delivery. Results from the convene, trip and contact-picker screens come back through
 * onActivityResult, keyed by three request codes.
 */
package com.zalrilix.v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.adapter.MessageListViewAdapter;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.fragment.ContactsFragment;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.GetGroupMsg;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.service.LocationGaoDe;
import com.zalrilix.v2.service.LocationGoogle;
import com.zalrilix.v2.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天：与一个联系人（Intent 的 "contacts" 中的第一个，或 "contact"）或一个群组（"contact" 为群组）的消息。
 * 发出的消息存入消息库并经服务器转给对方；集合通知（ConveneAct）与选中的行程（SelectTripCalendarActivity）同样发出；点图片消息看大图。
 * 导航栏右侧：选择联系人，与对方一起建群
 */
public class ChatMsgListAct extends NavigationActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final int REQUEST_CONVENE = 1;
	private static final int REQUEST_CONTACTS = 2;
	private static final int REQUEST_TRIP = 3;

	private ContactModel contact;
	/** 对方号码或群组 id */
	private String chat;
	private EditText etMsg;
	private MessageListViewAdapter adapter;
	private MessageReceiver receiver = new MessageReceiver();

	/**
	 * Re-posts itself on the shared handler every 10000 ms. Each run fetches on a new thread, so
	 * the network call stays off the main thread. onResume starts the loop and onPause removes it,
	 * so it only runs while the screen is visible.
	 */
	private Runnable receiveTask = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				@Override
				public void run() {
					Engine.getInstance().receiveMessages();
				}
			}.start();
			handler.postDelayed(this, 10000);
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			List<ContactModel> contacts = (List<ContactModel>) bundle.getSerializable("contacts");
			// A non-empty "contacts" list wins over the single "contact"; e.g. contacts [A, B]
			// chats with A and ignores B.
			contact = contacts != null && contacts.size() > 0 ? contacts.get(0) : (ContactModel) bundle.getSerializable("contact");
		}
		super.onCreate(savedInstanceState);
		// With no contact the screen closes before any view or receiver is set up, which is why
		// onDestroy only unregisters when contact is non-null.
		if (contact == null) {
			finish();
			return;
		}
		if (contact.isGroup()) {
			chat = contact.getGroupId();
		} else {
			ContactModel.TagNumber number = contact.getZalrilixNumber();
			// The app's own number is preferred; otherwise it falls back to the first phone
			// number, so a person contact needs at least one.
			chat = (number != null ? number : contact.getPhoneNumList().get(0)).getNewNum();
		}
		// Must come after the contact check: the overridden setContentView runs initNavigationBar,
		// which reads contact for the title.
		setContentView(R.layout.chat_msg_list);
		etMsg = (EditText) findViewById(R.id.et_msg);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_convene).setOnClickListener(this);
		findViewById(R.id.btn_trip).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.msg_list);
		adapter = new MessageListViewAdapter(this, new ArrayList<TraMessage>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Registered only once contact is known, matching the contact != null guard around
		// unregisterReceiver in onDestroy.
		registerReceiver(receiver, new IntentFilter("com.zalrilix.lifenumber.onMessageChanged"));
		refresh();
	}

	@Override
	protected void initNavigationBar() {
		setTitle(contact.isGroup() ? contact.getGroupName() : contact.getName());
		setRightText(R.string.new_group);
		getNavigationBar().getRightImg().setImageResource(R.drawable.icon_add_contact);
		// A group chat cannot start a new group from here, so the right button is hidden.
		if (contact.isGroup())
			hideRight();
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(receiveTask);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(receiveTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (contact != null)
			unregisterReceiver(receiver);
	}

	private void refresh() {
		// Reloads every stored message for this chat into the adapter; called after each send and
		// on each broadcast.
		adapter.setList(ZalrilixMessageDBHelper.getInstance().getMessages(chat));
	}

	/** 存入并发出一条消息 */
	private void send(String content, int type) {
		Engine engine = Engine.getInstance();
		// fromType 3 marks a group message (generateSendMessage then copies chat into group_id)
		// and 2 a person. Status 0 and msgType 1 mark an outgoing message. It is stored before
		// sending so it shows in the list at once.
		TraMessage message = Request.generateSendMessage(engine.getUserName(), content, chat, type, "",
				contact.isGroup() ? 3 : 2, 0, 1, null, contact.getGroupName(), null, contact.getHeadPortrait());
		ZalrilixMessageDBHelper.getInstance().addMessage(message);
		engine.sendMessageInBackground(this, message);
		refresh();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			String content = etMsg.getText().toString().trim();
			// Input that is empty or only whitespace is rejected with a toast; otherwise it is
			// sent as type 1, text.
			if (content.length() == 0) {
				showShortToast(R.string.enterContent);
				return;
			}
			send(content, 1);
			etMsg.setText("");
		} else if (v.getId() == R.id.btn_convene) {
			startActivityForResult(new Intent(this, ConveneAct.class), REQUEST_CONVENE);
		} else if (v.getId() == R.id.btn_trip) {
			Intent intent = new Intent(this, SelectTripCalendarActivity.class);
			// Passes all stored trips as an ArrayList so they can travel in the intent as a
			// Serializable.
			intent.putExtra("TRIP_INFO", new ArrayList<TripInfoList>(TripInfoDBHelper.getInstance().getTripInfoList()));
			startActivityForResult(intent, REQUEST_TRIP);
		}
	}

	@Override
	public void onRightClick() {
		Intent intent = new Intent(this, ContactsActivity.class);
		intent.putExtra("type", ContactsFragment.SELECT_CONTACTS_TO_GROUP);
		startActivityForResult(intent, REQUEST_CONTACTS);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch checks both the request code and the screen's own result code, so a picker
		// closed any other way sends nothing. A convene notice goes out as type 4; a chosen trip
		// goes out as plain text, type 1.
		if (requestCode == REQUEST_CONVENE && resultCode == ConveneAct.CONVENE_TYPE) {
			send(data.getStringExtra("CONTENT"), 4);
		} else if (requestCode == REQUEST_TRIP && resultCode == SelectTripCalendarActivity.TRIP_TYPE) {
			send(data.getStringExtra("MSG"), 1);
		} else if (requestCode == REQUEST_CONTACTS && resultCode == RESULT_OK) {
			ArrayList<ContactModel> members = new ArrayList<ContactModel>();
			// The current contact goes first and the picked contacts follow, so the new group
			// includes the person being chatted with.
			members.add(contact);
			members.addAll((List<ContactModel>) data.getSerializableExtra("contacts"));
			Bundle bundle = new Bundle();
			bundle.putSerializable("CONTACT_MODEL_LIST", members);
			openActivity(NewGroupSetAct.class, bundle);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the adapter's static list by row position; type 2 is an image message, opened by
		// its stored id.
		TraMessage message = MessageListViewAdapter.list.get(position);
		if (message.getType() == 2) {
			Bundle bundle = new Bundle();
			bundle.putInt("message_id", message.getId());
			openActivity(ImageMessageDetailActivity.class, bundle);
		} else {
			openMessage(message, position);
		}
	}

	/** 消息发出或收到新消息时刷新 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	}

	/** 点标题：群聊打开群组详情，个人聊天打开聊天设置 */
	@Override
	public void onTitleClick() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("contact", contact);
		openActivity(contact.isGroup() ? MessageGroupDetailsAct.class : MsgPersonageSetActivity.class, bundle);
	}

	/** 点消息：我发的集合通知看签到，收到的集合通知签到、雷达回复位置，闹钟消息打开闹钟列表，对方的消息看其资料 */
	private void openMessage(TraMessage message, int position) {
		Bundle bundle = new Bundle();
		// The order of checks matters. My own (msg_type 1) convene notice in a group opens the
		// sign-in list. A received (msg_type 2) notice or radar starts the location service. Type
		// 3 opens the alarm list. Other received messages open the sender's details, and my own
		// messages that match none of these do nothing.
		if (message.isRegistration() && message.getMsg_type() == 1 && contact.isGroup()) {
			openReception(message);
		} else if ((message.isRegistration() || message.isRadar()) && message.getMsg_type() == 2) {
			bundle.putInt("POSITION", position);
			// The map provider is chosen at runtime; the service gets the clicked row's position
			// in the extras.
			startService(new Intent(this, Utils.isGaoDeMapAddOn() ? LocationGaoDe.class : LocationGoogle.class).putExtras(bundle));
		} else if (message.getType() == 3) {
			openActivity(SetAlarmActivity.class);
		} else if (message.getMsg_type() == 2) {
			bundle.putInt("position", position);
			if (contact.isGroup()) {
				openActivity(GroupMsgGoPersonDetailAct.class, bundle);
			} else {
				bundle.putInt("MESSAGE_TYPE", MessageDetailsAct.MESSAGE_TYPE);
				openActivity(MessageDetailsAct.class, bundle);
			}
		}
	}

	/** 我发的集合通知：取群成员与成员的回复，打开签到列表 */
	private void openReception(final TraMessage notice) {
		new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				// Runs inside the progress overlay's callback; if the member query fails, its
				// error code is shown and no screen opens.
				GetGroupMsg members = Engine.getInstance().getGroupMsg(chat);
				if (!members.getResponseInfo().isSuccess()) {
					Res.toastErrCode(ChatMsgListAct.this, members.getResponseInfo());
					return;
				}
				Engine.getInstance().getReceptions();
				Bundle bundle = new Bundle();
				bundle.putSerializable("GROUP_MSG", members);
				bundle.putString("FROM", Engine.getInstance().getUserName());
				bundle.putString("MSG_CONTEXT", notice.getContent());
				openActivity(ReceptionListActivity.class, bundle);
			}
		});
	}
}
