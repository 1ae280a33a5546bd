/*
 * Owns call_record.db with its single call_record table, turns query rows into CallRecord objects,
 * and notifies CallLogContentProvider.CONTENT_URI after its own deletes and updates. All reads go
 * through rawQuery, which quotes the current_time column name before running the SQL. The
 * singleton is rebuilt whenever Engine's context changes.
 */
package com.zalrilix.v2.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrilix.model.CallRecord;
import com.zalrilix.v2.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的通话记录库（call_record 表），CallLogContentProvider 对外提供同一个库；
 * 修改后通知 CallLogContentProvider.CONTENT_URI 的观察者
 */
public class CallRecordsDBHelper extends SQLiteOpenHelper {

	private static CallRecordsDBHelper instance;
	private Context context;

	private CallRecordsDBHelper(Context context) {
		super(context, "call_record.db", null, 1);
		this.context = context;
	}

	public static synchronized CallRecordsDBHelper getInstance() {
		Context ctx = Engine.getInstance().getContext();
		// A new helper is made whenever Engine hands out a different context, so the helper never
		// keeps an old one.
		if (instance == null || instance.context != ctx) {
			instance = new CallRecordsDBHelper(ctx);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table call_record(id integer primary key autoincrement, number text, name text, "
				+ "contact_id integer, current_time integer, duration integer, type integer, number_lable integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void notifyChange() {
		context.getContentResolver().notifyChange(CallLogContentProvider.CONTENT_URI, null);
	}

	/** 分组查询，如 " group by number"：每组取最近的一次通话，按时间倒序 */
	public List<CallRecord> query(String groupBy) {
		// groupBy is pasted straight into the SQL, so it must start with a space or be empty; "
		// group by number" gives one row per number, each with its latest time, newest first.
		return rawQuery("select *, max(current_time) as last_time from call_record" + groupBy + " order by last_time desc");
	}

	/** 一个号码的通话，order 如 "order by current_time desc" */
	public List<CallRecord> getNumCallRecords(String number, String order) {
		// Only the number is bound; order is raw SQL text appended after it.
		return rawQuery("select * from call_record where number=? " + order, number);
	}

	/** 一个号码最近的一次通话，没有时为 null */
	public CallRecord getNumCalLog(String number) {
		List<CallRecord> list = getNumCallRecords(number, "order by current_time desc limit 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public void delete(String column, String value) {
		// column goes into the SQL as a name, and only value is bound.
		getWritableDatabase().delete("call_record", column + "=?", new String[] { value });
		notifyChange();
	}

	public void update(CallRecord record) {
		getWritableDatabase().update("call_record", record.generateValue(), "id=?",
				new String[] { String.valueOf(record.getId()) });
		notifyChange();
	}

	/** 语句里的 current_time 是列名：加引号，免得 SQLite 当作取当前时间的关键字 */
	private synchronized List<CallRecord> rawQuery(String sql, String... args) {
		List<CallRecord> list = new ArrayList<CallRecord>();
		// The replace runs over the whole statement, so every mention, such as max(current_time)
		// and order by current_time, gets quoted while last_time is left alone; the cursor still
		// reports the column as current_time, which the reads below rely on.
		Cursor c = getWritableDatabase().rawQuery(sql.replace("current_time", "\"current_time\""), args);
		while (c.moveToNext()) {
			CallRecord r = new CallRecord();
			r.setId(c.getInt(c.getColumnIndex("id")));
			r.setNumber(c.getString(c.getColumnIndex("number")));
			r.setName(c.getString(c.getColumnIndex("name")));
			r.setContact_id(c.getInt(c.getColumnIndex("contact_id")));
			r.setCurrentTime(c.getLong(c.getColumnIndex("current_time")));
			r.setDuration(c.getLong(c.getColumnIndex("duration")));
			r.setType(c.getInt(c.getColumnIndex("type")));
			r.setNumberLable(c.getInt(c.getColumnIndex("number_lable")));
			list.add(r);
		}
		c.close();
		return list;
	}
}
