/*
 * Content providers backed by in-memory SQLite let Robolectric tests put contacts, SMS and
 * call-log rows where the app's content resolver reads them. Contacts keeps every row in one data
 * table, giving each contact a name row plus one mobile-number row per number. It reads them back
 * by a contacts/<id> path or through a raw_contacts view. Table serves sms or call_log, taking the
 * table name from the URI authority. The factory methods register each provider under its
 * authority, and rowOf finds a name in a ListView by rendering each row.
 */
package com.zalrilix.v2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;

import org.robolectric.Robolectric;

import java.util.List;

/** The phone's own contacts and SMS providers for Robolectric, holding rows the tests make (SQLite in memory). */
public class PhoneProviders {

	/** com.android.contacts: one "data" table; contacts/<id>/data and raw_contacts read it */
	public static class Contacts extends ContentProvider {
		/**
		 * Set in onCreate; SQLiteDatabase.create(null) opens a memory-backed database, so its rows
		 * live only as long as this provider instance.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table data(_id integer primary key autoincrement, contact_id integer, raw_contact_id integer,"
					+ " display_name text, sort_key text, mimetype text, data1 text, data2 integer)");
			// Distinct over raw_contact_id and display_name gives one raw contact per contact,
			// because all rows that add writes for a contact share the same id and name.
			db.execSQL("create view raw_contacts as select distinct raw_contact_id as _id, display_name from data");
			return true;
		}

		/** a contact with a name row and a mobile number row per number; returns its id */
		public long add(String name, String sortKey, String... numbers) {
			// The new id is the number of contacts present plus one: an empty table gives 1, and
			// after two contacts the next id is 3.
			long id = 1 + db.compileStatement("select count(distinct contact_id) from data").simpleQueryForLong();
			// The name row holds the name in both display_name and data1, under the
			// structured-name mimetype.
			row(id, name, sortKey, "vnd.android.cursor.item/name", name);
			for (String n : numbers) {
				row(id, name, sortKey, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, n);
			}
			// Notifying the contacts URI lets any observer registered on it react to the new
			// contact.
			getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
			return id;
		}

		private void row(long id, String name, String sortKey, String mime, String data1) {
			ContentValues v = new ContentValues();
			v.put("contact_id", id);
			v.put("raw_contact_id", id);
			v.put("display_name", name);
			v.put("sort_key", sortKey);
			v.put("mimetype", mime);
			v.put("data1", data1);
			// Every row, the name row included, gets TYPE_MOBILE in data2.
			v.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
			db.insert("data", null, v);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// A contacts/<id>/... URI ignores the caller's selection and sort order and returns
			// all of that contact's data rows in insertion order, with the id taken from the
			// second path segment. Any other first segment, such as raw_contacts or data, is used
			// directly as the table or view name, with the caller's arguments.
			List<String> path = uri.getPathSegments();
			if (path.get(0).equals("contacts")) {
				return db.query("data", projection, "contact_id=?", new String[] { path.get(1) }, null, null, "_id");
			}
			return db.query(path.get(0), projection, selection, args, null, null, sortOrder);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Every delete goes to the data table, whatever the URI.
			return db.delete("data", selection, args);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Rows inserted through the resolver are not kept; tests add contacts with add.
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/** sms (address, body, date, type 1 received / 2 sent) or call_log (number, date, duration, type): one table */
	public static class Table extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table sms(_id integer primary key autoincrement, address text, body text, date integer, type integer)");
			db.execSQL("create table call_log(_id integer primary key autoincrement, number text, date integer, duration integer, type integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Both tables exist in every instance, and the authority picks one of them: a provider
			// created as "sms" reads sms, and one created as "call_log" reads call_log.
			return db.query(uri.getAuthority(), projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The returned URI is the given one with the rowid that SQLite's insert returned
			// appended; that rowid is -1 if the insert failed.
			Uri row = Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getAuthority(), null, values)));
			getContext().getContentResolver().notifyChange(uri, null);
			return row;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(uri.getAuthority(), selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(uri.getAuthority(), values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	public static Contacts contacts() {
		// Robolectric registers the built provider under this authority, so the app's resolver
		// queries in tests reach it.
		return Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts").get();
	}

	public static Table sms() {
		return Robolectric.buildContentProvider(Table.class).create("sms").get();
	}

	public static Table callLog() {
		return Robolectric.buildContentProvider(Table.class).create("call_log").get();
	}

	/** the list position of the row showing name (contact lists: R.id.contact_name), -1 if none */
	public static int rowOf(ListView list, String name) {
		// Each row is rendered fresh with no convertView, and rows without an R.id.contact_name
		// view are skipped instead of matched.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView tv = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.contact_name);
			if (tv != null && name.equals(tv.getText().toString()))
				return i;
		}
		return -1;
	}
}
