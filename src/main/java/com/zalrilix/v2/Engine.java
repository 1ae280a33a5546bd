package com.zalrilix.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalrilix.model.CallRecord;
import com.zalrilix.model.ContactModel;
import com.zalrilix.model.PhoneSection;
import com.zalrilix.v2.db.CallLogContentProvider;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.util.FetchTokenOneTask;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.SysAlertDialog;
import com.zalrilix.v2.view.SysListAlert;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用的全局单例：上下文、首页、登录状态与服务器请求
 */
public class Engine {

	private static Engine instance;

	private Context context;
	/** 首页，切换语言后关闭并重新打开 */
	public Activity homePageAct;
	/** 是否已登录 */
	public boolean isLogIn = false;
	public String userName = "";
	/** 当前国家码，选择服务器 */
	private String cc = "86";

	public static synchronized Engine getInstance() {
		if (instance == null) {
			instance = new Engine();
		}
		return instance;
	}

	/** 每个界面创建时调用，保存应用的上下文 */
	public void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public String getCC() {
		return cc;
	}

	public void setCC(String cc) {
		this.cc = cc;
	}

	public String getUserName() {
		return userName;
	}

	// ---- 联系人、通话与聊天 ----

	/** 通讯录同步后的联系人：全部、双享号用户、可发消息的（同双享号用户），及其分组 */
	public List<ContactModel> allContacts = new ArrayList<ContactModel>();
	public List<ContactModel> traContacts = new ArrayList<ContactModel>();
	public List<ContactModel> speContacts = new ArrayList<ContactModel>();
	public List<PhoneSection> allSection = new ArrayList<PhoneSection>();
	public List<PhoneSection> speSection = new ArrayList<PhoneSection>();
	/** 通讯录已同步 */
	public volatile boolean isContactReady = false;
	/** 双享号（免漫游）电话已注册 */
	public boolean isNRRegisted = false;

	/** 在后台同步通讯录：手机通讯录 -> 应用的联系人库，查询双享号用户，完成后广播 onContactChanged */
	public void syncContactThread() {
		new Thread() {
			@Override
			public void run() {
				syncContact();
			}
		}.start();
	}

	private synchronized void syncContact() {
		SpUtil.setContactStatus(1);
		try {
			Utils.importContacts();
			// 联系人列表中的无忧号服务号（点开为服务号列表）
			if (ContactDBHelper.getInstance().query("contact_type=3").isEmpty()) {
				ContactModel service = new ContactModel();
				service.setContactType(3);
				service.setNickName("无忧号服务号");
				ContactDBHelper.getInstance().insert(service);
			}
			List<ContactModel> all = new ArrayList<ContactModel>();
			List<ContactModel> tra = new ArrayList<ContactModel>();
			ContactDBHelper.getInstance().getContacts(all, tra);
			if (FetchTokenOneTask.fetch(all)) {
				all.clear();
				tra.clear();
				ContactDBHelper.getInstance().getContacts(all, tra);
			}
			// 选择联系人时只列有号码的
			allContacts = new ArrayList<ContactModel>();
			for (ContactModel c : all) {
				if (!c.getPhoneNumList().isEmpty())
					allContacts.add(c);
			}
			traContacts = tra;
			speContacts = tra;
			allSection = Utils.changeContactList2PhoneSections(allContacts, null);
			speSection = Utils.changeContactList2PhoneSections(tra, null);
			isContactReady = true;
		} finally {
			SpUtil.setContactStatus(2);
		}
		broadcast("com.zalrilix.lifenumber.onContactChanged");
	}

	public void broadcast(String action) {
		context.sendBroadcast(new Intent(action));
	}

	/** 拨号方式的选择框（普通电话、双享号电话），选中时回调 listener.onListAlertClick(id, which) */
	public void showCallDialog(Activity activity, SysListAlert.OnListAlertClickListener listener, int id) {
		new SysListAlert(activity, id, "拨打电话", new String[] { "普通电话", "双享号电话" }, listener).show();
	}

	/** 拨号选择框选了普通电话（id 1，which 0）：记入通话记录并拨出 */
	public void getOnListAlertClick(Context ctx, int id, int which, CallRecord record) {
		if (id == 1 && which == 0) {
			addCallRecord(ctx, record);
			Utils.call(ctx, record.getNumber());
		}
	}

	/**
	 * 生成一条现在的通话记录，名字取自联系人库
	 * @param isOut 1 呼出，其他为呼入
	 * @param way 1 普通电话，2 双享号电话
	 */
	public CallRecord setCallRecord(String number, int isOut, long duration, int way) {
		CallRecord record = new CallRecord();
		record.setNumber(number);
		record.setType(isOut == 1 ? 2 : 1);
		record.setDuration(duration);
		record.setNumberLable(way == 2 ? 1 : 0);
		record.setCurrentTime(System.currentTimeMillis());
		ContactModel contact = ContactDBHelper.getInstance().getContactByNumber(number);
		if (contact != null) {
			record.setName(contact.getName());
			record.setContact_id(contact.getId());
		}
		return record;
	}

	/** 存入应用的通话记录（CallLogContentProvider） */
	public void addCallRecord(Context ctx, CallRecord record) {
		Uri uri = ctx.getContentResolver().insert(CallLogContentProvider.CONTENT_URI, record.generateValue());
		record.setId(Integer.parseInt(uri.getLastPathSegment()));
	}

	/** 提示框：left、right 为空时只有确定按钮 */
	public void showSysDialogAct(Context ctx, String title, String msg, String left, String right, int type,
			String extra) {
		SysAlertDialog dialog = new SysAlertDialog(ctx);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		if (left.length() > 0)
			dialog.setLeft(left);
		if (right.length() > 0)
			dialog.setRight(right);
		dialog.show();
	}

	/** 从服务器取头像的大图到 head_img/头像名.jpg */
	public boolean downloadBigHeadImg(Context ctx, String name) {
		return downloadImg(name, new File(FileUtil.getImagePath("head_img"), name + ".jpg"));
	}

	/** 从服务器取图片（api/group/download）存为 file */
	public boolean downloadImg(String name, File file) {
		String url = ReleaseConfig.getUrl(cc) + "api/group/download";
		byte[] img = new HttpConnector().downloadByHttpPut(url, Request.fileName(name));
		if (img == null)
			return false;
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(img);
			out.close();
			return true;
		} catch (Exception e) {
			LOGManager.e(e.toString());
			return false;
		}
	}

	/** 在后台把消息发给服务器，记下发送结果，广播 onMessageChanged */
	public void sendMessageInBackground(Context ctx, final TraMessage message) {
		new Thread() {
			@Override
			public void run() {
				String url = ReleaseConfig.getUrl(cc) + "api/msg/send";
				String result = new HttpConnector().requestByHttpPut(url, Request.sendMessage(message), null, false);
				message.setStatus(Response.getResponseInfo(result).isSuccess() ? 1 : 2);
				ZalrilixMessageDBHelper.getInstance().updateStatus(message);
				broadcast("com.zalrilix.lifenumber.onMessageChanged");
			}
		}.start();
	}

	/** 从服务器取发给我的新消息（api/msg/get）存入消息库，图片消息先取图片；有新消息时广播 onMessageChanged */
	public synchronized void receiveMessages() {
		if (!isLogIn)
			return;
		String url = ReleaseConfig.getUrl(cc) + "api/msg/get";
		String result = new HttpConnector().requestByHttpPut(url, Request.userName(userName), null, false);
		TraMessage[] messages = Response.getData(result, TraMessage[].class);
		if (messages == null || messages.length == 0)
			return;
		ZalrilixMessageDBHelper helper = ZalrilixMessageDBHelper.getInstance();
		for (TraMessage m : messages) {
			m.setMsg_type(2);
			m.setStatus(1);
			if (m.getType() == 2)
				downloadImg(m.getUrl(), new File(FileUtil.getImagePath("msg_img"), m.getUrl()));
			if (m.isGroup()) {
				ContactModel group = new ContactModel();
				group.setGroupId(m.getGroup_id());
				group.setGroupName(m.getGroup_name());
				helper.addGroup(group);
			}
			helper.addMessage(m);
		}
		broadcast("com.zalrilix.lifenumber.onMessageChanged");
	}
}
