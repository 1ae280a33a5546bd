/*
 * Exposes the app's call_record table to other components through a content URI: every operation
 * goes to CallRecordsDBHelper's database, and each write notifies CONTENT_URI observers. The uri
 * argument is not parsed, so every call acts on the whole table with the given selection.
 */
package com.zalrilix.v2.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrilix.v2.Engine;

/**
 * 应用的通话记录：对外提供 CallRecordsDBHelper 的 call_record 表，改动时通知 CONTENT_URI 的观察者
 */
public class CallLogContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.zalrilix.lifenumber.calllog";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/call_record");

	@Override
	public boolean onCreate() {
		// A provider can be created before the app's other components, so Engine is initialized
		// here; CallRecordsDBHelper.getInstance takes its context from Engine.
		Engine.getInstance().init(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return CallRecordsDBHelper.getInstance().getReadableDatabase().query("call_record", projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = CallRecordsDBHelper.getInstance().getWritableDatabase().insert("call_record", null, values);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		// The new row id is appended; row 5 gives CONTENT_URI followed by /5.
		return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = CallRecordsDBHelper.getInstance().getWritableDatabase().update("call_record", values, selection,
				selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = CallRecordsDBHelper.getInstance().getWritableDatabase().delete("call_record", selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
