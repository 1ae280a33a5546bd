/*
 * Stores chat messages and the groups the user belongs to in message.db. addMessage writes each
 * message and records the generated id back into the object, and later status and alarm changes
 * find the row by that id. Every message read goes through the private query, which maps rows to
 * TraMessage objects ordered by time, then id. Groups keep their member list as a JSON array
 * written with Response.gson, which getGroup decodes into a mutable list. The shared instance is
 * replaced when Engine's context object changes.
 */
package com.zalrilix.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.TraMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 聊天消息库：message 表（每条消息，列同 TraMessage 的字段，from/to 为 msg_from/msg_to；chat 列为会话：对方号码或群组 id）与 chat_group 表（我所在的群组）
 */
public class ZalrilixMessageDBHelper extends SQLiteOpenHelper {

	private static ZalrilixMessageDBHelper instance;
	private Context context;

	private ZalrilixMessageDBHelper(Context context) {
		super(context, "message.db", null, 1);
		this.context = context;
	}

	public static synchronized ZalrilixMessageDBHelper getInstance() {
		Context ctx = Engine.getInstance().getContext();
		if (instance == null || instance.context != ctx) {
			instance = new ZalrilixMessageDBHelper(ctx);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// alarm_on_off and alarm_timeout default to 0 and is_alarm defaults to 1, so every message
		// addMessage stores is returned by getAlarmMessages for its type until updateColumn clears
		// is_alarm.
		db.execSQL("create table message(id integer primary key autoincrement, chat text, msg_from text, msg_to text, "
				+ "content text, url text, type integer, from_type integer, status integer, msg_type integer, "
				+ "nick_name text, group_id text, group_name text, from_head text, to_head text, time integer, "
				+ "alarm_on_off integer default 0, alarm_timeout integer default 0, is_alarm integer default 1)");
		db.execSQL("create table chat_group(group_id text primary key, group_name text, members text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 存入消息，给它 id */
	public synchronized void addMessage(TraMessage m) {
		ContentValues v = new ContentValues();
		v.put("chat", m.getChat());
		v.put("msg_from", m.getFrom());
		v.put("msg_to", m.getTo());
		v.put("content", m.getContent());
		v.put("url", m.getUrl());
		v.put("type", m.getType());
		v.put("from_type", m.getFrom_type());
		v.put("status", m.getStatus());
		v.put("msg_type", m.getMsg_type());
		v.put("nick_name", m.getNick_name());
		v.put("group_id", m.getGroup_id());
		v.put("group_name", m.getGroup_name());
		v.put("from_head", m.getFrom_head());
		v.put("to_head", m.getTo_head());
		v.put("time", m.getTime());
		// insert returns the row id, or -1 on failure, narrowed to int. updateStatus and
		// updateColumn match on this id, so a message must be added before either is called.
		m.setId((int) getWritableDatabase().insert("message", null, v));
	}

	/** 保存消息的发送状态 */
	public synchronized void updateStatus(TraMessage message) {
		ContentValues v = new ContentValues();
		v.put("status", message.getStatus());
		// Only status changes; the row is matched by the id that addMessage assigned.
		getWritableDatabase().update("message", v, "id=?", new String[] { String.valueOf(message.getId()) });
	}

	/** 按某列取一条消息，如 getMessageById(id, "id") */
	public TraMessage getMessageById(int value, String column) {
		// column is spliced into the SQL text, so it must be a real column name. Only the first
		// row by time, then id, is returned, or null when none match.
		List<TraMessage> list = query(column + "=?", String.valueOf(value));
		return list.isEmpty() ? null : list.get(0);
	}

	/** 一个会话（对方号码或群组 id）的消息，按时间先后 */
	public List<TraMessage> getMessages(String chat) {
		return query("chat=?", chat);
	}

	private synchronized List<TraMessage> query(String where, String... args) {
		List<TraMessage> list = new ArrayList<TraMessage>();
		// Ordering by time, then id, keeps messages with equal time in insertion order, since id
		// autoincrements.
		Cursor c = getWritableDatabase().query("message", null, where, args, null, null, "time, id");
		while (c.moveToNext()) {
			TraMessage m = new TraMessage();
			// Columns are read by name, so adding columns to the table does not shift these reads.
			m.setId(c.getInt(c.getColumnIndex("id")));
			m.setFrom(c.getString(c.getColumnIndex("msg_from")));
			m.setTo(c.getString(c.getColumnIndex("msg_to")));
			m.setContent(c.getString(c.getColumnIndex("content")));
			m.setUrl(c.getString(c.getColumnIndex("url")));
			m.setType(c.getInt(c.getColumnIndex("type")));
			m.setFrom_type(c.getInt(c.getColumnIndex("from_type")));
			m.setStatus(c.getInt(c.getColumnIndex("status")));
			m.setMsg_type(c.getInt(c.getColumnIndex("msg_type")));
			m.setNick_name(c.getString(c.getColumnIndex("nick_name")));
			m.setGroup_id(c.getString(c.getColumnIndex("group_id")));
			m.setGroup_name(c.getString(c.getColumnIndex("group_name")));
			m.setFrom_head(c.getString(c.getColumnIndex("from_head")));
			m.setTo_head(c.getString(c.getColumnIndex("to_head")));
			m.setTime(c.getLong(c.getColumnIndex("time")));
			m.setAlarm_on_off(c.getInt(c.getColumnIndex("alarm_on_off")));
			list.add(m);
		}
		c.close();
		return list;
	}

	/** 存入一个群组（已有时不变） */
	public synchronized void addGroup(ContactModel group) {
		ContentValues v = new ContentValues();
		v.put("group_id", group.getGroupId());
		v.put("group_name", group.getGroupName());
		v.put("members", Response.gson.toJson(group.getPhoneNumList()));
		// CONFLICT_IGNORE leaves an existing row untouched, so a changed name or member list for a
		// known group_id is not saved here.
		getWritableDatabase().insertWithOnConflict("chat_group", null, v, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** 我所在的群组 */
	public synchronized List<ContactModel> getGroup() {
		List<ContactModel> list = new ArrayList<ContactModel>();
		// Rows are sorted by group name. They are read by position, which matches the create
		// order: group_id, group_name, members.
		Cursor c = getWritableDatabase().query("chat_group", null, null, null, null, null, "group_name");
		while (c.moveToNext()) {
			ContactModel g = new ContactModel();
			g.setContactType(2);
			g.setGroupId(c.getString(0));
			g.setGroupName(c.getString(1));
			// The list is copied into an ArrayList because Arrays.asList is fixed-size, and
			// GroupContactDBHelper removes entries through its iterator.
			g.setPhoneNumList(new ArrayList<ContactModel.TagNumber>(Arrays.asList(
					Response.gson.fromJson(c.getString(2), ContactModel.TagNumber[].class))));
			list.add(g);
		}
		c.close();
		return list;
	}

	// ---- 群组与闹钟消息 ----

	/** 改一个群组的消息中的某列（如群名），条件为 group_id 与 typeColumn=typeValue（如 from_type=3）；群组表中的该列一起改 */
	public synchronized void updateContext(String groupId, String typeValue, String typeColumn, String column, String value) {
		ContentValues v = new ContentValues();
		v.put(column, value);
		// typeColumn is spliced into the SQL, so it must be a column name. For example, groupId
		// "g1", typeValue "3", typeColumn "from_type" and column "group_name" rename the group in
		// g1's messages whose from_type is 3.
		getWritableDatabase().update("message", v, "group_id=? and " + typeColumn + "=?", new String[] { groupId, typeValue });
		// The same values go to chat_group, so column must exist in both tables, as group_name
		// does, or the update throws SQLiteException.
		getWritableDatabase().update("chat_group", v, "group_id=?", new String[] { groupId });
	}

	/** 闹钟消息的状态：type 1 闹钟开关，2 已过期，3 是否留在闹钟列表 */
	public synchronized void updateColumn(TraMessage message, int type, int value) {
		ContentValues v = new ContentValues();
		// Any type other than 1 or 2 writes is_alarm. For example, type 3 with value 0 drops the
		// message from getAlarmMessages.
		v.put(type == 1 ? "alarm_on_off" : type == 2 ? "alarm_timeout" : "is_alarm", value);
		getWritableDatabase().update("message", v, "id=?", new String[] { String.valueOf(message.getId()) });
	}

	/** 闹钟列表中的某类（"3" 闹钟）消息 */
	public List<TraMessage> getAlarmMessages(String type) {
		// type is bound as a string against the integer column, and column affinity makes "3"
		// match a stored 3.
		return query("type=? and is_alarm=1", type);
	}
}
