/*
 * Stores favorites in collection.db through a short-lived connection per call: each method opens
 * the database, does one insert or lookup, and closes it. The methods are synchronized, so calls
 * through the shared instance do not overlap.
 */
package com.zalrilix.v2.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.model.MyCollection;

/**
 * 收藏数据库
 */
public class MyCollectionDBHelper {

	private static MyCollectionDBHelper instance;

	public static synchronized MyCollectionDBHelper getInstance() {
		if (instance == null) {
			instance = new MyCollectionDBHelper();
		}
		return instance;
	}

	/**
	 * Builds a fresh open helper each time, and onCreate runs only if the file is missing. The
	 * caller must close the returned database.
	 */
	private SQLiteDatabase open() {
		return new SQLiteOpenHelper(Engine.getInstance().getContext(), "collection.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE my_collection (id integer primary key autoincrement, from_name text, type integer,"
						+ " time text, file_name text, mark text, other text, type_id text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public synchronized long addCollection(MyCollection collection) {
		SQLiteDatabase db = open();
		// Returns the new row id, or -1 if the insert fails.
		long row = db.insert("my_collection", null, collection.generateValues());
		db.close();
		return row;
	}

	/** 这一项（如行程号）是否已收藏 */
	public synchronized boolean isCollection(String typeId) {
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery("select id from my_collection where type_id = ?", new String[] { typeId });
		// Any row with this type_id counts. type_id has no unique constraint, so repeated adds are
		// not prevented.
		boolean has = c.moveToFirst();
		c.close();
		db.close();
		return has;
	}
}
