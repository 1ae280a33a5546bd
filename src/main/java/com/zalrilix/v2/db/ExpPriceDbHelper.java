/*
 * Keeps a one-table SQLite database of shipping fees per province, seeded from PRICES when the
 * database file is first created. Fee lookups fall back to the default row, whose state is empty.
 * A single instance is shared and is rebuilt whenever Engine's context object changes.
 */
package com.zalrilix.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrilix.v2.Engine;

/**
 * 快递运费的数据库：每个省（快递地址的 state）的运费，第一次使用时建表并写入应用自带的运费表。
 * 没有列出的省按缺省运费（state 为空的一行）计。
 */
public class ExpPriceDbHelper extends SQLiteOpenHelper {

	private static ExpPriceDbHelper instance;
	private final Context context;

	/** 省、运费（元） */
	private static final Object[][] PRICES = {
		{ "", 10f },
		{ "北京市", 8f }, { "天津市", 8f }, { "上海市", 8f }, { "江苏省", 8f }, { "浙江省", 8f }, { "广东省", 8f },
		{ "内蒙古自治区", 20f }, { "西藏自治区", 20f }, { "青海省", 20f }, { "新疆维吾尔自治区", 20f },
		{ "台湾省", 25f }, { "香港特别行政区", 25f }, { "澳门特别行政区", 25f },
	};

	private ExpPriceDbHelper(Context context) {
		super(context, "exp_price.db", null, 1);
		this.context = context;
	}

	/** 应用的上下文换了（应用重新创建）时重新打开 */
	public static synchronized ExpPriceDbHelper getInstance() {
		Context ctx = Engine.getInstance().getContext();
		// Contexts are compared by reference, so any different context closes the old helper and
		// opens a new one on the same file.
		if (instance == null || instance.context != ctx) {
			if (instance != null) {
				instance.close();
			}
			instance = new ExpPriceDbHelper(ctx);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE exp_price (state TEXT PRIMARY KEY, price REAL)");
		// Runs only when exp_price.db does not exist yet, so edits to PRICES reach only freshly
		// created databases. state is the primary key, so a duplicate province would be rejected
		// by insert.
		for (Object[] p : PRICES) {
			ContentValues v = new ContentValues();
			v.put("state", (String) p[0]);
			v.put("price", (Float) p[1]);
			db.insert("exp_price", null, v);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 寄到该省的运费 */
	public float getPrice(String state) {
		// Fetches the province's row and the default row together, with a null state bound as
		// empty so only the default matches. DESC puts any non-empty state before '', so 北京市
		// yields 8 while an unlisted 四川省 yields only the default 10.
		Cursor c = getReadableDatabase().rawQuery("SELECT price FROM exp_price WHERE state = ? OR state = '' ORDER BY state DESC",
				new String[] { state == null ? "" : state });
		// Gives 0 when even the default row is absent.
		float price = c.moveToFirst() ? c.getFloat(0) : 0;
		c.close();
		return price;
	}
}
