/*
 * Models one chat message that is serialized to storage and sent through the server. msg_type
 * decides which side a field describes. For a received message (msg_type 2), the other party is
 * the sender, so getTo, getHead_portrait and getChat read from and from_head. A sent message reads
 * to and to_head instead. A group message (from_type 3) uses group_id as its conversation. Sorting
 * uses time only.
 */
package com.zalrilix.v2.response;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalrilix.v2.util.FileUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 一条聊天消息：存于 ZalrilixMessageDBHelper，经服务器发给对方（个人或群组）
 */
public class TraMessage implements Serializable, Comparable<TraMessage> {
	/**
	 * Fixed so that stored serialized messages stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String from;
	/** 对方号码，群消息为群组 id */
	private String to;
	private String content;
	/** 图片消息的图片名（服务器上的文件） */
	private String url;
	/** 内容类型：1 文字，2 图片，4 集合通知 ... */
	private int type;
	/** 2 个人，3 群组 */
	private int from_type;
	/** 发送状态：0 发送中，1 已发送，2 发送失败 */
	private int status;
	/** 1 我发出的，2 对方发来的 */
	private int msg_type;
	private String nick_name;
	private String group_id;
	private String group_name;
	private String from_head;
	private String to_head;
	private long time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/** 对方：收到的消息为其发送者（消息详情、群成员资料按此读号码） */
	public String getTo() {
		// A received message from A gives A here, so callers get the other party whichever way the
		// message went.
		if (msg_type == 2)
			return from;
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFrom_type() {
		return from_type;
	}

	public void setFrom_type(int from_type) {
		this.from_type = from_type;
	}

	public boolean isGroup() {
		return from_type == 3;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getFrom_head() {
		return from_head;
	}

	public void setFrom_head(String from_head) {
		this.from_head = from_head;
	}

	public String getTo_head() {
		return to_head;
	}

	public void setTo_head(String to_head) {
		this.to_head = to_head;
	}

	/** 对方的头像名：对方发来的取发送者的，我发出的取收信人的 */
	public String getHead_portrait() {
		return msg_type == 2 ? from_head : to_head;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/** 会话：群消息为群组 id，个人消息为对方号码 */
	public String getChat() {
		// The group check comes first, so a received group message is still filed under group_id
		// and not under its sender.
		if (isGroup())
			return group_id;
		return msg_type == 2 ? from : to;
	}

	// ---- 集合通知、雷达与闹钟 ----

	/** 闹钟消息（type 3）的闹钟：1 开，0 关（只存于本机） */
	private transient int alarm_on_off;

	/**
	 * Being transient, the field is skipped by Java serialization and by Gson's default, so it is
	 * 0 after either round trip.
	 */
	public int getAlarm_on_off() {
		return alarm_on_off;
	}

	public void setAlarm_on_off(int alarm_on_off) {
		this.alarm_on_off = alarm_on_off;
	}

	/** 集合通知：收到的人签到 */
	public boolean isRegistration() {
		return type == 4;
	}

	/** 雷达：收到的人回复自己的位置 */
	public boolean isRadar() {
		return type == 9;
	}

	/** 行程消息（内容为 TripInfo 的 JSON，见 SelectTripCalendarActivity）中的行程，别的消息为 null */
	public List<TripInfoList> getTrips() {
		// The content of a non-trip message is plain text; getData swallows the parse failure and
		// returns null, so this returns null instead of throwing.
		TripInfo.Data data = Response.getData(content, TripInfo.Data.class);
		return data == null ? null : data.getlInfoLists();
	}

	/** 对方头像小图的文件名 */
	public String getHead_portrait_url() {
		// Appends the small-image suffix; a message with no head name gives null instead of a name
		// built from "null".
		return getHead_portrait() == null ? null : getHead_portrait() + "_s.jpg";
	}

	/** 对方头像小图，本机没有时为 null */
	public Bitmap getHeadBitmap(Context context) {
		return FileUtil.getBitmpHead(getHead_portrait() + "_s");
	}

	/** 按时间先后 */
	@Override
	public int compareTo(TraMessage another) {
		// Compares explicitly instead of subtracting, because the long difference could overflow
		// when cast to int.
		return time < another.time ? -1 : (time == another.time ? 0 : 1);
	}
}
