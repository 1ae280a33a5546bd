/*
 * Records members' replies to a gathering notice in reception.db, one row per member, notice text
 * and reply type. It answers whether a member has checked in and which coordinates a member's
 * reply carried. The shared instance is replaced when Engine's context object changes, and every
 * method synchronizes on that instance.
 */
package com.zalrilix.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.model.LocationModel;

/**
 * 集合通知的回复：reception 表，每个成员对一个通知（context：通知内容的第一段，即集合时间）的签到（type 8）与雷达回复的位置（type 10）
 */
public class ReceptionInfoDBHelper extends SQLiteOpenHelper {

	private static ReceptionInfoDBHelper instance;
	private Context context;

	private ReceptionInfoDBHelper(Context context) {
		super(context, "reception.db", null, 1);
		this.context = context;
	}

	public static synchronized ReceptionInfoDBHelper getInstance() {
		Context ctx = Engine.getInstance().getContext();
		// Contexts are compared by reference, so a new context gives a new helper on the same
		// file.
		if (instance == null || instance.context != ctx) {
			instance = new ReceptionInfoDBHelper(ctx);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This composite key is what lets addReception overwrite a reply rather than duplicate it.
		db.execSQL("create table reception(user_name text, nick_name text, context text, type integer, latitude text, "
				+ "longitude text, primary key(user_name, context, type))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 存入一个回复（同一成员对同一通知的同类回复只留最新的） */
	public synchronized void addReception(String userName, String nickName, String context, int type, String latitude,
			String longitude) {
		ContentValues v = new ContentValues();
		v.put("user_name", userName);
		v.put("nick_name", nickName);
		v.put("context", context);
		v.put("type", type);
		v.put("latitude", latitude);
		v.put("longitude", longitude);
		// CONFLICT_REPLACE deletes the row with the same user_name, context and type, then inserts
		// this one. A second radar reply with new coordinates therefore replaces the first.
		getWritableDatabase().insertWithOnConflict("reception", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 该成员是否已签到 */
	public synchronized boolean getReception(String userName, String context) {
		// Type 8 is fixed here. Only the row's existence matters; nick_name and the coordinates
		// are ignored.
		Cursor c = getWritableDatabase().query("reception", null, "user_name=? and context=? and type=8",
				new String[] { userName, context }, null, null, null);
		boolean has = c.moveToFirst();
		c.close();
		return has;
	}

	/** 该成员某类回复（如 "10" 雷达）中的位置，没有时为 null */
	public synchronized LocationModel selectUserLocation(String userName, String context, String type) {
		// type arrives as a string, and SQLite applies the integer column's affinity to it when
		// comparing, so "10" matches a stored 10. The primary key allows at most one matching row.
		Cursor c = getWritableDatabase().query("reception", null, "user_name=? and context=? and type=?",
				new String[] { userName, context, type }, null, null, null);
		LocationModel model = null;
		if (c.moveToFirst()) {
			// Columns are looked up by name, so the result does not depend on the table's column
			// order.
			model = new LocationModel(userName, c.getString(c.getColumnIndex("nick_name")),
					c.getString(c.getColumnIndex("latitude")), c.getString(c.getColumnIndex("longitude")));
		}
		c.close();
		return model;
	}
}
