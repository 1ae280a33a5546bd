/*
 * Shows the details of one contact, taken either from a chat message or from a group member, and
 * lets the user send a message, add the contact, or view their head image full screen. onCreate
 * picks the record by position from one of two static lists and sets type to 0 for a message or 1
 * for a group member. refreshUI then fills in the name, number and small avatar, and switches
 * between the send and add buttons depending on whether the number is already in the contacts.
 * Tapping the avatar opens the cached large image, or downloads it under a progress overlay first.
 * Adding inserts the contact into the database, broadcasts the change and starts a token task.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.adapter.MessageListViewAdapter;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.GroupMsg;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.util.FetchTokenOneTask;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsFinishButton;

import java.util.ArrayList;

public class MessageDetailsAct extends NavigationActivity implements
		android.view.View.OnClickListener {

	ImageView img_head;
	TextView nick_name;
	FormsArrawsRightButton layout_phone;
	FormsFinishButton bt_send, bt_add;

	String nickName;
	String strPhone;

	/**
	 * Match the MESSAGE_TYPE and GROUP_TYPE extra values that onCreate compares against (1 and 2).
	 */
	public static int MESSAGE_TYPE = 1;
	public static int GROUP_TYPE = 2;
	// 类型判断 0:message 1：group
	int type;
	/**
	 * Only the message is set when type is 0, and only the group member when type is 1.
	 */
	TraMessage message;
	GroupMsg groupMsg;
	int position;
	int groupList_position;
	/**
	 * Created in onCreate; used to post the button swap from the add-contact progress callback.
	 */
	public Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message_details);
		handler = new Handler();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Both extras are checked independently: if both match, the group branch runs last and
			// type ends as 1; if neither matches, type keeps its default of 0.
			int message_type = bundle.getInt("MESSAGE_TYPE");
			if (message_type == 1) {
				position = bundle.getInt("position");
				// The position indexes a static list owned by the adapter, so that list must still
				// hold this entry when the screen opens.
				message = MessageListViewAdapter.list.get(position);
				type = 0;
			}
			int group_type = bundle.getInt("GROUP_TYPE");
			if (group_type == 2) {
				groupList_position = bundle.getInt("groupList_position");
				groupMsg = MessageGroupDetailsAct.groupList
						.get(groupList_position);
				type = 1;
			}

		}
		// init ends by calling refreshUI, so the message or group record has to be resolved before
		// this call.
		init();
	}

	/**
	 * 控件初始化
	 */
	private void init() {
		img_head = (ImageView) findViewById(R.id.img_head);
		img_head.setOnClickListener(this);
		nick_name = (TextView) findViewById(R.id.nick_nime);
		layout_phone = (FormsArrawsRightButton) findViewById(R.id.layout_phone);
		bt_send = (FormsFinishButton) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(this);
		bt_send.setText(getResources().getString(R.string.send_msg));
		bt_add = (FormsFinishButton) findViewById(R.id.bt_add);
		bt_add.setOnClickListener(this);
		bt_add.setText(getResources().getString(R.string.add_friend));

		

		refreshUI();
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.contact_detail);
		getNavigationBar().setLeftText(R.string.back);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// The contact is built on every click from the shown number and nickname; only the group
		// send path and the add button use it.
		final ArrayList<ContactModel> contactModels = new ArrayList<ContactModel>();
		final ArrayList<ContactModel.TagNumber> tagNumbers = new ArrayList<ContactModel.TagNumber>();
		final ContactModel contact = new ContactModel();
		ContactModel.TagNumber tagNumber = new ContactModel.TagNumber();
		tagNumber.setValue(layout_phone.getLeftText());
		tagNumber.setRegist(1);
		tagNumbers.add(tagNumber);
		contact.setPhoneNumList(tagNumbers);
		contact.setZalrilixNumber(tagNumber.getNewNum());
		contact.setTravelPhoneNumber(tagNumber.getNewNum());
		contact.setNickName(nick_name.getText().toString());
		contact.setLastName(nick_name.getText().toString());
		contact.setFirstName("");
		contact.setContactType(1);
		contact.setTravelUserPhone(tagNumber.getNewNum());

		contactModels.add(contact);
		switch (v.getId()) {
		case R.id.bt_send:
			// For a message the send button just closes this screen; for a group member it opens
			// the chat screen with this contact, clearing activities above it.
			if (type == 0) {
				finish();
			} else if (type == 1) {
				Intent intent = new Intent(this, ChatMsgListAct.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("contacts", contactModels);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//消息群聊 跳转到聊天页面
				startActivity(intent);
			}

			break;
		case R.id.img_head:
			if (type == 0) {
				// The avatar name depends on the source: group messages of type 2 use the last URL
				// segment without "_s.jpg" (".../abc_s.jpg" gives "abc"); other group messages and
				// non-group type 1 use the user's own portrait; remaining messages use the
				// message's portrait.
				if (message.isGroup()) {
					if (message.getMsg_type() == 2) {
						String imgUrl = message.getHead_portrait_url();
						if (imgUrl == null) {
							showShortToast(getResources().getString(
									R.string.notSetPhoto));
							break;
						}
						String[] split = imgUrl.split("/");
						String imgHead = split[split.length - 1].replace(
								"_s.jpg", "");
						// The large image is looked up as <head_img dir>/<name>.jpg; a failed
						// decode means it is not cached, so it is downloaded first.
						Bitmap bitmp = BitmapFactory.decodeFile(FileUtil
								.getImagePath("head_img") + "/" + imgHead
								+ ".jpg");

						if (bitmp == null) {
							downloadHead(imgHead);

						} else {
							intent(imgHead);
						}

					} else {
						Bitmap bitmp = BitmapFactory.decodeFile(FileUtil
								.getImagePath("head_img")
								+ "/"
								+ Engine.getInstance().getUserInfo().getData()
										.getPersonal_info().getHeadPortrait()
								+ ".jpg");

						// A null portrait name shows a "no photo set" toast instead of opening or
						// downloading anything.
						if (Engine.getInstance().getUserInfo().getData()
								.getPersonal_info().getHeadPortrait() == null) {
							showShortToast(getResources().getString(
									R.string.notSetPhoto));
						} else {
							if (bitmp == null) {
								downloadHead(Engine.getInstance()
										.getUserInfo().getData()
										.getPersonal_info().getHeadPortrait());
							} else {
								intent(Engine.getInstance().getUserInfo()
										.getData().getPersonal_info()
										.getHeadPortrait());
							}
						}
					}
				} else {
					if (message.getMsg_type() == 1) {
						Bitmap bitmp = BitmapFactory.decodeFile(FileUtil
								.getImagePath("head_img")
								+ "/"
								+ Engine.getInstance().getUserInfo().getData()
										.getPersonal_info().getHeadPortrait()
								+ ".jpg");
						if (Engine.getInstance().getUserInfo().getData()
								.getPersonal_info().getHeadPortrait() == null) {
							showShortToast(getResources().getString(
									R.string.notSetPhoto));
						} else {
							if (bitmp == null) {
								downloadHead(Engine.getInstance()
										.getUserInfo().getData()
										.getPersonal_info().getHeadPortrait());
							} else {
								intent(Engine.getInstance().getUserInfo()
										.getData().getPersonal_info()
										.getHeadPortrait());
							}
						}

					} else {
						Bitmap bitmp = BitmapFactory.decodeFile(FileUtil
								.getImagePath("head_img")
								+ "/"
								+ message.getHead_portrait() + ".jpg");
						if (message.getHead_portrait() == null) {
							showShortToast(getResources().getString(
									R.string.notSetPhoto));
						} else {
							if (bitmp == null) {
								downloadHead(message.getHead_portrait());
							} else {
								intent(message.getHead_portrait());
							}
						}
					}

				}

			} else if (type == 1) {
				// Group members always use the member's own portrait name with the same
				// cache-or-download rule.
				Bitmap bitmp = BitmapFactory.decodeFile(FileUtil
						.getImagePath("head_img")
						+ "/"
						+ groupMsg.getHead_portrait() + ".jpg");
				if (groupMsg.getHead_portrait() == null) {
					showShortToast(getResources().getString(
							R.string.notSetPhoto));
				} else {
					if (bitmp == null) {
						downloadHead(groupMsg.getHead_portrait());
					} else {
						intent(groupMsg.getHead_portrait());
					}
				}

			}

			break;
		case R.id.bt_add:
			ProgressOverlay progressOverlay = new ProgressOverlay(this);
			progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
				@Override
				public void onProgress() {
					// Order: store the contact, broadcast the change, start the token task, toast,
					// then swap to the send button so the added contact can be messaged.
					ContactDBHelper.getInstance().insert(contact);

					sendBroadcast();

					doFinish(contact);
					showShortToast(getString(R.string.add_suc));
					// The visibility change is posted through the handler rather than applied
					// directly inside the progress callback.
					handler.post(new Runnable() {

						@Override
						public void run() {
							bt_send.setVisibility(View.VISIBLE);
							bt_add.setVisibility(View.GONE);

						}
					});
				}
			});
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 刷新界面
	 */
	private void refreshUI() {
		// Messages with msg_type 1 are treated as the user's own and show the logged-in user's
		// name, number and avatar; others show the sender's fields, using getTo for group messages
		// and getFrom otherwise.
		if (type == 0) {
			if (message.isGroup()) {
				if (message.getMsg_type() == 1) {
					nickName = Engine.getInstance().getUserInfo().getData()
							.getPersonal_info().getNickname();
					strPhone = Engine.getInstance().getUserName();
					if (Engine.getInstance().isHeadImg) {
						img_head.setImageBitmap(Engine.getInstance()
								.readUserHeadBitmap(this));
					}
				} else {
					nickName = message.getNick_name();
					strPhone = message.getTo();
					img_head.setImageBitmap(message.getHeadBitmap(this));
					// The send and add buttons are switched only for other senders in group
					// messages and for group members; other cases keep the layout's default
					// visibility.
					if (Engine.getInstance().isInContacts(strPhone)) {
						bt_send.setVisibility(View.VISIBLE);
						bt_add.setVisibility(View.GONE);
					} else {
						bt_send.setVisibility(View.GONE);
						bt_add.setVisibility(View.VISIBLE);
					}
				}

			} else {
				if (message.getMsg_type() == 1) {
					nickName = Engine.getInstance().getUserInfo().getData()
							.getPersonal_info().getNickname();
					strPhone = Engine.getInstance().getUserName();
					if (Engine.getInstance().isHeadImg) {
						// The "_s" suffix selects the small avatar file, while the full-screen
						// view uses the name without it.
						Bitmap bitmap = FileUtil.getBitmpHead(Engine
								.getInstance().getUserInfo().getData()
								.getPersonal_info().getHeadPortrait() + "_s");
						img_head.setImageBitmap(bitmap);
					}

				}
				if (message.getMsg_type() == 2) {
					nickName = message.getNick_name();
					strPhone = message.getFrom();
					img_head.setImageBitmap(message.getHeadBitmap(this));
				}
			}
		} else if (type == 1) {
			nickName = groupMsg.getNickname();
			strPhone = groupMsg.getNumber();
			img_head.setImageBitmap(FileUtil.getBitmpHead(groupMsg
					.getHead_portrait() + "_s"));
			if (Engine.getInstance().isInContacts(strPhone)) {
				bt_send.setVisibility(View.VISIBLE);
				bt_add.setVisibility(View.GONE);
			} else {
				bt_send.setVisibility(View.GONE);
				bt_add.setVisibility(View.VISIBLE);
			}

		}

		nick_name.setText(nickName);
		// onClick reads this left text back as the contact's number, so the number shown here is
		// the one that gets saved or messaged.
		layout_phone.setLeftText(strPhone);
		layout_phone.hideImg();
	}

	/**
	 * 头像图片全屏显示
	 * 
	 * @param strImg
	 */
	private void intent(String strImg) {
		Intent intent = new Intent(this, ViewPagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Head_portrait", strImg);
		intent.putExtras(bundle);
		startActivity(intent);
		// The fade animations apply to the switch into the full-screen image viewer.
		overridePendingTransition(R.anim.fade, R.anim.fade_hold);
	}

	/**
	 * 下载头像
	 */
	private void downloadHead(final String path) {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {

				// The viewer opens only if the download reports success; on failure nothing
				// further happens.
				if (Engine.getInstance().downloadBigHeadImg(
						MessageDetailsAct.this, path)) {

					intent(path);
				}
			}
		});

	}

	private void sendBroadcast() {
		Intent intent = new Intent();
		// Tells any registered listener for this action that the contact list has changed.
		intent.setAction("com.zalrilix.lifenumber.onContactChanged");
		MessageDetailsAct.this.sendBroadcast(intent);
	}

	private void doFinish(ContactModel mContactModel) {
		// Engine receives the task's token callback; the task is run with the newly added contact.
		FetchTokenOneTask fetchTokenOneTask = new FetchTokenOneTask();
		fetchTokenOneTask.setFetchTokenListener(Engine.getInstance());
		fetchTokenOneTask.execute(mContactModel);

		hideKeyBoard();
	}

}
