/*
 * Holds the destination list and the per-day rate table in package.db, seeded once from COUNTRIES
 * and PACKAGES when the file is created. queryCountries turns country rows into CountryInfo
 * objects: it prefixes stored paths with the server host for the current country code and pairs
 * each row with resource ids from COUNTRY_RES by its idx. query multiplies one carrier's per-day
 * rates by the requested number of days. The shared instance is replaced whenever Engine's context
 * object changes, and the old one is closed first.
 */
package com.zalrilix.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.model.CountryInfo;
import com.zalrilix.model.CountryRes;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.model.Package0;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地与按天套餐的数据库，第一次使用时建表并写入应用自带的资费表。
 * country：目的地（序号即 Engine.getCountryInfo 的下标）；package：每个运营商的按天资费。
 */
public class PackageDbHelper extends SQLiteOpenHelper {

	private static PackageDbHelper instance;
	private final Context context;

	/** 目的地：名称、MCC、MNC、套餐类型（0 运营商套餐，1 按天套餐）、套餐说明、运营商网页（服务器上的路径） */
	private static final String[][] COUNTRIES = {
		{ "USA", "310", "260", "1", "", "carriers/usa.html" },
		{ "Indonesia", "510", "10", "1", "", "carriers/indonesia.html" },
		{ "Hongkong", "454", "00", "1", "", "carriers/hk.html" },
		{ "Japan", "440", "10", "0", "carriers/jp_package.html", "carriers/jp.html" },
		{ "friendly HK", "454", "09", "1", "", "carriers/hk.html" },
	};
	/** 目的地的国旗、名称、套餐单位，与 COUNTRIES 一一对应 */
	private static final int[][] COUNTRY_RES = {
		{ R.drawable.flag_usa, R.string.America, R.string.unit_m },
		{ R.drawable.flag_indonesia, R.string.Indonesia, R.string.unit_m },
		{ R.drawable.flag_hk, R.string.Hongkong, R.string.unit_m },
		{ R.drawable.flag_jp, R.string.Japan, R.string.unit_m },
		{ R.drawable.flag_hk, R.string.FriendlyHK, R.string.unit_m },
	};
	/** 按天资费：MCC、MNC、最少计费天数、每天的价格、流量（M）、本地通话、国际通话（分钟） */
	private static final Object[][] PACKAGES = {
		{ "310", "260", 7, 14.0, 500, 100, 10 },
		{ "510", "10", 1, 10.0, 300, 30, 5 },
		{ "454", "00", 1, 12.0, 500, 60, 10 },
	};

	private PackageDbHelper(Context context) {
		super(context, "package.db", null, 1);
		this.context = context;
	}

	/** 应用的上下文换了（应用重新创建）时重新打开 */
	public static synchronized PackageDbHelper getInstance() {
		Context ctx = Engine.getInstance().getContext();
		if (instance == null || instance.context != ctx) {
			if (instance != null) {
				instance.close();
			}
			instance = new PackageDbHelper(ctx);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when package.db is missing. With version 1 and an empty onUpgrade, later edits
		// to the arrays do not reach an existing database.
		db.execSQL("CREATE TABLE country (idx INTEGER PRIMARY KEY, name TEXT, mcc TEXT, mnc TEXT, pkg_type INTEGER, pkg_desc TEXT, website TEXT)");
		db.execSQL("CREATE TABLE package (mcc TEXT, mnc TEXT, min_days INTEGER, day_price REAL, day_data INTEGER, day_local_voice INTEGER, day_idd_voice INTEGER)");
		// The loop index becomes idx, so array order is the destination order and the key into
		// COUNTRY_RES. The fourth field must parse as an int.
		for (int i = 0; i < COUNTRIES.length; i++) {
			ContentValues v = new ContentValues();
			v.put("idx", i);
			v.put("name", COUNTRIES[i][0]);
			v.put("mcc", COUNTRIES[i][1]);
			v.put("mnc", COUNTRIES[i][2]);
			v.put("pkg_type", Integer.parseInt(COUNTRIES[i][3]));
			v.put("pkg_desc", COUNTRIES[i][4]);
			v.put("website", COUNTRIES[i][5]);
			db.insert("country", null, v);
		}
		// The casts require each PACKAGES row to hold String, String, Integer, Double and three
		// Integers, in that order; a wrong type throws ClassCastException.
		for (Object[] p : PACKAGES) {
			ContentValues v = new ContentValues();
			v.put("mcc", (String) p[0]);
			v.put("mnc", (String) p[1]);
			v.put("min_days", (Integer) p[2]);
			v.put("day_price", (Double) p[3]);
			v.put("day_data", (Integer) p[4]);
			v.put("day_local_voice", (Integer) p[5]);
			v.put("day_idd_voice", (Integer) p[6]);
			db.insert("package", null, v);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 全部目的地，按序号 */
	public List<CountryInfo> queryCountries() {
		List<CountryInfo> list = new ArrayList<CountryInfo>();
		// The host depends on Engine.getCC(), so the same rows yield different URLs when that code
		// changes.
		String host = ReleaseConfig.getUrl(Engine.getInstance().getCC());
		Cursor c = getReadableDatabase().rawQuery("SELECT idx, name, mcc, mnc, pkg_type, pkg_desc, website FROM country ORDER BY idx", null);
		while (c.moveToNext()) {
			CountryInfo info = new CountryInfo();
			info.setCountryName(c.getString(1));
			info.setMcc(c.getString(2));
			info.setMnc(c.getString(3));
			info.setPkgType(c.getInt(4));
			// An empty description path stays empty instead of becoming a bare host, while the
			// website path is always prefixed.
			info.setPkgDesc(c.getString(5).isEmpty() ? "" : host + c.getString(5));
			info.setWebsiteUrl(host + c.getString(6));
			CountryRes res = new CountryRes();
			// idx selects the resource row, so COUNTRY_RES needs an entry in the same order for
			// every stored idx, or this throws ArrayIndexOutOfBoundsException.
			res.setFlagId(COUNTRY_RES[c.getInt(0)][0]);
			res.setNameId(COUNTRY_RES[c.getInt(0)][1]);
			res.setMonetaryUnitId(COUNTRY_RES[c.getInt(0)][2]);
			info.setRes(res);
			list.add(info);
		}
		c.close();
		return list;
	}

	/**
	 * 运营商 days 天的套餐：不足最少计费天数的按最少天数计
	 * @return 没有该运营商的资费时为 null
	 */
	public Package0 query(String mcc, String mnc, String days) {
		// Only the first matching row is used. A carrier with no row, such as 440/10 or 454/09,
		// gets null.
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT min_days, day_price, day_data, day_local_voice, day_idd_voice FROM package WHERE mcc = ? AND mnc = ?",
				new String[] { mcc, mnc });
		Package0 pkg = null;
		if (c.moveToFirst()) {
			// Short stays are charged the minimum. USA has a minimum of 7 days at 14.0, so days
			// "3" gives d=7: price 98.0, data "3500", local "700" and IDD "70"; days "10" gives
			// 140.0. days must be a decimal integer or parseInt throws NumberFormatException.
			int d = Math.max(Integer.parseInt(days), c.getInt(0));
			pkg = new Package0(c.getDouble(1) * d, Integer.toString(c.getInt(2) * d), Integer.toString(c.getInt(3) * d),
					Integer.toString(c.getInt(4) * d));
		}
		c.close();
		return pkg;
	}
}
