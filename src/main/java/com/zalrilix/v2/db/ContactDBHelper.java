/*
 * Stores the app's contacts in contact.db: the contact table has one row per person and the number
 * table holds each person's numbers, linked by number.contact_id = contact.id. insert and update
 * both rewrite a contact's number rows through replaceNumbers. query rebuilds each ContactModel
 * with a second query for its numbers. Lookups by id, raw id and number all go through query, and
 * the singleton is recreated when Engine's context changes.
 */
package com.zalrilix.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的联系人库：contact 表（联系人）与 number 表（每个联系人的号码）
 */
public class ContactDBHelper extends SQLiteOpenHelper {

	private static ContactDBHelper instance;
	private Context context;

	private ContactDBHelper(Context context) {
		super(context, "contact.db", null, 1);
		this.context = context;
	}

	public static synchronized ContactDBHelper getInstance() {
		Context ctx = Engine.getInstance().getContext();
		if (instance == null || instance.context != ctx) {
			instance = new ContactDBHelper(ctx);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table contact(id integer primary key autoincrement, raw_contact_id integer, first_name text, "
				+ "last_name text, nick_name text, contact_type integer, sort_key text, head_path text, head_portrait text)");
		db.execSQL("create table number(id integer primary key autoincrement, contact_id integer, tag text, value text, "
				+ "regist integer, token text, valid_time text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private ContentValues values(ContactModel c) {
		ContentValues v = new ContentValues();
		v.put("raw_contact_id", c.getRawContactId());
		v.put("first_name", c.getFirstName());
		v.put("last_name", c.getLastName());
		v.put("nick_name", c.getNickName());
		v.put("contact_type", c.getContactType());
		v.put("sort_key", c.getSortKey());
		v.put("head_path", c.getLocalHeadImgPath());
		v.put("head_portrait", c.getHeadPortrait());
		return v;
	}

	public synchronized void insert(ContactModel c) {
		// The generated row id becomes the contact's id before its numbers are written, so the
		// number rows point to it.
		c.setId((int) getWritableDatabase().insert("contact", null, values(c)));
		replaceNumbers(c);
	}

	/** 联系人的各列与号码 */
	public synchronized void update(ContactModel c) {
		getWritableDatabase().update("contact", values(c), "id=?", new String[] { String.valueOf(c.getId()) });
		replaceNumbers(c);
	}

	public synchronized void replaceNumbers(ContactModel c) {
		SQLiteDatabase db = getWritableDatabase();
		// Delete then insert: the old numbers disappear, each save gives the number rows new ids,
		// and an empty list leaves the contact with no numbers.
		db.delete("number", "contact_id=?", new String[] { String.valueOf(c.getId()) });
		for (ContactModel.TagNumber n : c.getPhoneNumList()) {
			// Also puts the id on the TagNumber in memory, matching what query would load.
			n.setContact_id(c.getId());
			ContentValues v = new ContentValues();
			v.put("contact_id", c.getId());
			v.put("tag", n.getTag());
			v.put("value", n.getValue());
			v.put("regist", n.getRegist());
			v.put("token", n.getToken());
			v.put("valid_time", n.getValid_time());
			db.insert("number", null, v);
		}
	}

	public synchronized void delete(ContactModel c) {
		SQLiteDatabase db = getWritableDatabase();
		// Numbers go first, by the same id, so none are left pointing at a deleted contact.
		db.delete("number", "contact_id=?", new String[] { String.valueOf(c.getId()) });
		db.delete("contact", "id=?", new String[] { String.valueOf(c.getId()) });
	}

	public ContactModel getContactById(int id) {
		List<ContactModel> list = query("id=?", String.valueOf(id));
		return list.isEmpty() ? null : list.get(0);
	}

	public ContactModel getContactByRawId(long rawId) {
		List<ContactModel> list = query("raw_contact_id=?", String.valueOf(rawId));
		return list.isEmpty() ? null : list.get(0);
	}

	/** 有该号码的联系人，没有时为 null */
	public ContactModel getContactByNumber(String num) {
		// Wrapping the input in a TagNumber runs both sides through getNewNum, so stored and
		// searched numbers are compared in one form; every contact is loaded and scanned, and the
		// lowest id with a match wins.
		ContactModel.TagNumber key = new ContactModel.TagNumber();
		key.setValue(num);
		for (ContactModel c : query(null)) {
			for (ContactModel.TagNumber n : c.getPhoneNumList()) {
				if (n.getNewNum().equals(key.getNewNum()))
					return c;
			}
		}
		return null;
	}

	/** 全部联系人，及其中的双享号用户 */
	public void getContacts(List<ContactModel> all, List<ContactModel> tra) {
		// Appends to the caller's lists without clearing them: every contact goes into all, and
		// those where isZalrilixUser is true also go into tra.
		for (ContactModel c : query(null)) {
			all.add(c);
			if (c.isZalrilixUser())
				tra.add(c);
		}
	}

	public synchronized List<ContactModel> query(String where, String... args) {
		List<ContactModel> list = new ArrayList<ContactModel>();
		SQLiteDatabase db = getWritableDatabase();
		// A null where selects every contact; the order by id is why lookups return the lowest
		// matching id.
		Cursor c = db.query("contact", null, where, args, null, null, "id");
		while (c.moveToNext()) {
			ContactModel m = new ContactModel();
			m.setId(c.getInt(c.getColumnIndex("id")));
			m.setRawContactId(c.getLong(c.getColumnIndex("raw_contact_id")));
			m.setFirstName(c.getString(c.getColumnIndex("first_name")));
			m.setLastName(c.getString(c.getColumnIndex("last_name")));
			m.setNickName(c.getString(c.getColumnIndex("nick_name")));
			m.setContactType(c.getInt(c.getColumnIndex("contact_type")));
			m.setSortKey(c.getString(c.getColumnIndex("sort_key")));
			m.setLocalHeadImgPath(c.getString(c.getColumnIndex("head_path")));
			m.setHeadPortrait(c.getString(c.getColumnIndex("head_portrait")));
			// One number query per contact, in order of number row id.
			Cursor n = db.query("number", null, "contact_id=?", new String[] { String.valueOf(m.getId()) }, null, null, "id");
			while (n.moveToNext()) {
				ContactModel.TagNumber t = new ContactModel.TagNumber();
				t.setContact_id(m.getId());
				t.setTag(n.getString(n.getColumnIndex("tag")));
				t.setValue(n.getString(n.getColumnIndex("value")));
				t.setRegist(n.getInt(n.getColumnIndex("regist")));
				t.setToken(n.getString(n.getColumnIndex("token")));
				t.setValid_time(n.getString(n.getColumnIndex("valid_time")));
				m.getPhoneNumList().add(t);
			}
			n.close();
			list.add(m);
		}
		c.close();
		return list;
	}
}
