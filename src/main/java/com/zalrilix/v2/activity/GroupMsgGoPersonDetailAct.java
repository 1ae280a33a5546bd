/*
 * Shows the profile of the person behind a group-chat message and lets the user open a chat with
 * them, add them as a contact, or view their large head image. onCreate takes the message by index
 * from the adapter's static list, then init wires the views and refreshUI fills in name, number
 * and avatar and picks which of the send/add buttons is visible. Every click first builds a
 * ContactModel from the message's "to" number and the shown nickname, then branches on the view
 * id. Adding runs inside a ProgressOverlay callback and posts the button swap through the handler.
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
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.util.FetchTokenOneTask;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsFinishButton;

import java.util.ArrayList;

/***
 * 群聊点击好友头像跳转可以加为好友的匿名人的详情
 */
public class GroupMsgGoPersonDetailAct extends NavigationActivity implements View.OnClickListener{
	FormsFinishButton bt_add;
	FormsFinishButton bt_send;
	FormsArrawsRightButton layout_phone;
	String nickName;
	String strPhone;
	TextView nick_name;
	ImageView img_head;
	public Handler handler;
	TraMessage message;
	int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_group_msg_go_person_detail);
		// The add-friend callback posts its button changes through this handler so they run on the
		// queue of the thread that created it in onCreate.
		handler = new Handler();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			position = bundle.getInt("position");
			// position must still be a valid index into the adapter's static list; refreshUI reads
			// message without a null check, so the extras must carry it.
			message = MessageListViewAdapter.list.get(position);
		}
		init();
	}
	
	private void init(){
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
	public void onClick(View v) {
		// The contact is built on every click, whatever the view, so addTagNumberInDB also runs
		// for a tap on the head image.
		final ArrayList<ContactModel> contactModels = new ArrayList<ContactModel>();
		final ArrayList<ContactModel.TagNumber> tagNumbers = new ArrayList<ContactModel.TagNumber>();
		final ContactModel contact = new ContactModel();
		final ContactModel.TagNumber tagNumber = new ContactModel.TagNumber();
		tagNumber.setValue(message.getTo()) ;
		tagNumber.setRegist(1);
		tagNumbers.add(tagNumber);
		
		contact.setPhoneNumList(tagNumbers);
		
		// The new number is read from the tag only after setValue has given it the message's
		// number, and is used for both the zalrilix and travel phone fields.
		String newNum = tagNumber.getNewNum();
		contact.setZalrilixNumber(newNum);
		contact.setTravelPhoneNumber(newNum);
		contact.setNickName(nick_name.getText().toString());
		contact.setLastName(nick_name.getText().toString());
		contact.setFirstName("");
		contact.setContactType(1);
		contact.setTravelUserPhone(message.getTo());
		contact.addTagNumberInDB(tagNumber);//添加本地数据库
		contactModels.add(contact);
		switch (v.getId()) {
		case R.id.bt_send://发送消息
			Intent intent = new Intent(this,ChatMsgListAct.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("contacts", contactModels);
			intent.putExtras(bundle);
			// With CLEAR_TOP, an existing ChatMsgListAct in the task is brought forward and the
			// activities above it are closed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.img_head:
			if(message!=null){
				downloadHead(message);
			}
			break;
		case R.id.bt_add:
			ProgressOverlay progressOverlay = new ProgressOverlay(this);
			// Order inside the callback: insert into the database, broadcast the change, start the
			// token fetch, toast, then hide "add" and show "send" so the screen matches the new
			// contact state.
			progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
				
				@Override
				public void onProgress() {
					ContactDBHelper.getInstance().insert(contact);//添加本地数据库
					sendBroadcast();
					doFinish(contact);
					showShortToast(getString(R.string.add_suc));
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
	private void refreshUI(){
		// Type 1 shows the signed-in user's own nickname, user name and cached small avatar, and
		// leaves both buttons at their layout visibility. Type 2 shows the message's sender and
		// picks the button by isInContacts. For any other type, nickName and strPhone stay null.
		if(message.getMsg_type()==1){//旅游人标识
			nickName =Engine.getInstance().getUserInfo().getData().getPersonal_info().getNickname();
			strPhone = Engine.getInstance().getUserName();
			if(Engine.getInstance().isHeadImg){
				// The cached file name is the head portrait key with "_s" appended.
				Bitmap bitmap = FileUtil.getBitmpHead(Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait()+"_s");
				img_head.setImageBitmap(bitmap);
			}
		}
		if(message.getMsg_type()==2){//好友标识
			nickName = message.getNick_name();
			strPhone=  message.getTo();
			img_head.setImageBitmap(message.getHeadBitmap(this));
			if(Engine.getInstance().isInContacts(strPhone)){
				bt_send.setVisibility(View.VISIBLE);
				bt_add.setVisibility(View.GONE);
			}else{
				bt_send.setVisibility(View.GONE);
				bt_add.setVisibility(View.VISIBLE);
			}
		}
		nick_name.setText(nickName);
		layout_phone.setLeftText(strPhone);
		layout_phone.hideImg();
	}
	
	/***
	 *判断本地头像是否存在，若不存，就直接下载该头像
	 * @param message
	 */
	private void downloadHead(TraMessage message){

		// For a friend, the key is the last URL segment without "_s.jpg": ".../abc_s.jpg" gives
		// "abc", looked up as head_img/abc.jpg. With no URL, s stays null and the viewer opens
		// with a null key.
		if(message.getMsg_type()==2){//好友标识
			String[] array;
			String s = null;
			if(message.getHead_portrait_url()!=null){
				array = message.getHead_portrait_url().split("/");
				s = array[array.length-1].replace("_s.jpg", "");
				Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getImagePath("head_img")+"/"+s+".jpg"); 
				if(bitmap==null){//本地没有此头像 就去下载此头像	
					downloadHead(s);
				}else{//头像已经存在
					intent(s);
				}
			}else{
				intent(s);
			}
		}else{
			//判断本地头像是否存在，若不存，就直接下载该头像
			Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getImagePath("head_img")+"/"+Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait()+".jpg"); 
			if(Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait()==null){
				showShortToast(getResources().getString(R.string.notSetPhoto));
			}else{
				if(bitmap==null){//本地没有此头像 就去下载此头像
					downloadHead(Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait());
				}else{//头像已经存在
					intent(Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait());
				}
			}
		}

	}
	
	/***
	 * 跳转到查看图片的activity
	 * @param head_portrait
	 */
	private void intent(String head_portrait){
		// The viewer receives the key under "Head_portrait" and looks up the image itself; the
		// fade pair replaces the default transition.
		Intent intent = new Intent(this,ViewPagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Head_portrait", head_portrait);
		intent.putExtras(bundle);
		startActivity(intent);
		this.overridePendingTransition(R.anim.fade, R.anim.fade_hold);
	}
	/***
	 * 下载图片
	 * @param s
	 */
	private void downloadHead(final String s){
		// The viewer opens only when downloadBigHeadImg returns true. On failure the overlay
		// closes and nothing else happens.
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				if(Engine.getInstance().downloadBigHeadImg(GroupMsgGoPersonDetailAct.this, s)){
					intent(s);
				}
			}
		});
	}
	
	/**
	 * 广播通知联系人发生变化了
	 */
	private void sendBroadcast(){
		Intent intent = new Intent();
		// Receivers must register this exact action string to learn that the contact list changed.
		intent.setAction("com.zalrilix.lifenumber.onContactChanged");
		sendBroadcast(intent);
	}
	
	/***
	 * 添加进联系人后 启动FetchTokenOneTask并隐藏键盘
	 * @param contact
	 */
	private void doFinish(ContactModel contact){
		// The task gets a one-element array holding the new contact, and reports back to the
		// Engine singleton as its listener.
		FetchTokenOneTask fetchTokenOneTask = new FetchTokenOneTask();
		fetchTokenOneTask.setFetchTokenListener(Engine.getInstance());
		fetchTokenOneTask.execute(new ContactModel[]{contact});
		hideKeyBoard();
	}
}
