/*
 * Static helpers used across screens: main-thread toasts, hashing and hex, date arithmetic on
 * yyyy-MM-dd strings, intents for calls, mail and web, contact grouping and the address-book
 * import, bitmap scaling, and list sizing. Most keep no state. importContacts and callNoRoaming go
 * through the Engine singleton and ContactDBHelper.
 */
package com.zalrilix.v2.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zalrilix.model.ContactModel;
import com.zalrilix.model.PhoneSection;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.db.ContactDBHelper;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用工具
 */
public class Utils {

	/** 可在任意线程调用，在主线程里显示 */
	public static void showToast(final Context context, final String text) {
		// Posting to the main Looper lets background threads call this; the toast appears after
		// the caller returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// ---- 登录与帐户 ----

	/** 字符串的 MD5（32 位小写十六进制），密码以此发给服务器 */
	public static String MD5(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads, so
				// each of the 16 digest bytes yields exactly two characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** 外部存储是否可用 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// ---- 关于、联系我们 ----

	/** 是否有可用的网络 */
	public static boolean isNetworkAvailable(Context context) {
		return NetUtil.isNetworkAvailable(context);
	}

	public static boolean isHasFile(String path) {
		return new File(path).exists();
	}

	/** 写邮件给 address */
	public static void mail(Context context, String address) {
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
	}

	/** 用浏览器打开网址 */
	public static void web(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	// ---- 行程 ----
	/** 今天之后第 day 天（0 为现在）的时间，按 format 格式化 */
	public static String GetDate(int day, String format) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over months and years, so a large day count near the end of a month
		// lands in a later month.
		c.add(Calendar.DAY_OF_MONTH, day);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/** "yyyy-MM-dd HH:mm" 格式的时间 */
	public static Date ConverToDate(String strDate) throws Exception {
		// Throws ParseException when the text doesn't begin with this pattern.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(strDate);
	}

	/** time 是否还没到（晚于现在） */
	public static boolean nowTimeCompare(String time, String format) throws ParseException {
		return new SimpleDateFormat(format).parse(time).after(new Date());
	}

	// ---- 商城：日期与设备信息 ----

	/** yyyy-MM-dd 的日期加 days 天 */
	public static String GetSomeDate(String date, int days) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			c.add(Calendar.DAY_OF_MONTH, days);
			return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		} catch (ParseException e) {
			// Unparsable input is returned as given.
			return date;
		}
	}

	/** 订购天数：从 start 到 end（yyyy-MM-dd），两头都算；end 在 start 之前时不大于 0 */
	public static int OrderTime(String start, String end) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Date s = f.parse(start);
		Date e = f.parse(end);
		// Dividing by a day in milliseconds and rounding absorbs a one-hour daylight-saving shift:
		// 23 hours is 0.96 days, which rounds to 1. The +1 then counts both ends, so the same day
		// gives 1 and the next day gives 2.
		return (int) Math.round((e.getTime() - s.getTime()) / 86400000.0) + 1;
	}

	/** 把日期（如 2016-3-5）写成 format 的格式 */
	public static String formatDate(String date, String format) {
		try {
			// Parsing and reformatting with the same lenient pattern pads single-digit fields to
			// two digits.
			return new SimpleDateFormat(format).format(new SimpleDateFormat(format).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** SIM 卡运营商的 MCC */
	public static String getMcc(Context context) {
		return Engine.getInstance().getSimMcc();
	}

	/** 应用的版本名 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// ---- 联系人、通话与聊天 ----

	/** 拨打电话 */
	public static void call(Context context, String num) {
		// Uri.encode escapes characters such as # that would otherwise cut the tel URI short;
		// NEW_TASK lets a context that is not an activity start the call.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(num)));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 用双享号（免漫游）拨打：记入通话记录（标为双享号电话）后拨出 */
	public static void callNoRoaming(Context context, String num) {
		// The record is written before dialing starts.
		Engine.getInstance().addCallRecord(context, Engine.getInstance().setCallRecord(num, 1, 0, 2));
		call(context, num);
	}

	public static boolean isNumeric(String str) {
		// Needs at least one digit and allows one leading + plus spaces or hyphens anywhere: "+1
		// 23-4" matches, while "--" and null do not.
		return str != null && str.matches("\\+?[0-9 \\-]*[0-9][0-9 \\-]*");
	}

	/** 只留数字与 + */
	public static String removeNonnumericChar(String str) {
		return str == null ? "" : str.replaceAll("[^0-9+]", "");
	}

	/** 系统通讯录的号码类型对应的标签 */
	public static String getAndroidTag(int type) {
		// Any type other than home, mobile or work maps to the other label.
		switch (type) {
		case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
			return "住宅";
		case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
			return "手机";
		case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
			return "单位";
		default:
			return "其他";
		}
	}

	/** 最上层界面的类名，取不到时为 "" */
	@SuppressWarnings("deprecation")
	public static String getTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for one task only, the foreground one.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null)
			return "";
		return tasks.get(0).topActivity.getClassName();
	}

	/** 联系人的分组字母：排序字母（没有时名字）的首字母，不是 A-Z 的为 # */
	private static char sectionOf(ContactModel c) {
		// An empty sort key falls back to the name, and an empty name gives #; a sort key "zhang"
		// gives Z, while "3abc" gives #.
		String key = c.getSortKey() != null && c.getSortKey().length() > 0 ? c.getSortKey() : c.getName();
		char ch = key.length() > 0 ? Character.toUpperCase(key.charAt(0)) : '#';
		return ch >= 'A' && ch <= 'Z' ? ch : '#';
	}

	/** 按首字母分组（# 在前）；key 不空时只留名字或号码含 key 的 */
	public static List<PhoneSection> changeContactList2PhoneSections(List<ContactModel> contacts, String key) {
		// Null input gives an empty list, never null.
		List<PhoneSection> sections = new ArrayList<PhoneSection>();
		if (contacts == null)
			return sections;
		List<ContactModel> list = new ArrayList<ContactModel>();
		for (ContactModel c : contacts) {
			// A contact is kept when its name matches, or else when any of its numbers contains
			// key; contacts with neither are dropped.
			boolean match = key == null || key.length() == 0 || c.getName().contains(key);
			for (ContactModel.TagNumber n : c.getPhoneNumList()) {
				if (!match && n.getValue() != null && n.getValue().contains(key))
					match = true;
			}
			if (match)
				list.add(c);
		}
		Collections.sort(list, new Comparator<ContactModel>() {
			@Override
			public int compare(ContactModel a, ContactModel b) {
				// '#' is code 35, below 'A' at 65, so the # group sorts first; within a group,
				// names are compared with String.compareTo.
				int r = sectionOf(a) - sectionOf(b);
				return r != 0 ? r : a.getName().compareTo(b.getName());
			}
		});
		for (ContactModel c : list) {
			char begin = sectionOf(c);
			// Because the list is sorted by letter, equal letters are adjacent, so a new section
			// starts at each change: letters #, A, A, B give three sections holding 1, 2 and 1
			// contacts.
			if (sections.isEmpty() || sections.get(sections.size() - 1).getBegin() != begin)
				sections.add(new PhoneSection(begin));
			sections.get(sections.size() - 1).getList().add(c);
		}
		return sections;
	}

	/** 从应用的联系人库删除 */
	public static boolean deleteContactLocal(ContactModel contact) {
		ContactDBHelper.getInstance().delete(contact);
		return true;
	}

	/** 把手机通讯录（有号码的联系人）同步到应用的联系人库：加入新的联系人与号码，删去通讯录中已没有的联系人 */
	public static void importContacts() {
		Context context = Engine.getInstance().getContext();
		// Each row is one phone number, and rows come ordered by contact_id.
		Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { "contact_id", "display_name", "sort_key", "data1", "data2" }, "mimetype=?",
				new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, "contact_id");
		if (cursor == null)
			return;
		// Keyed by contact id, so a contact with several numbers becomes one model that holds all
		// of them in query order.
		Map<Long, ContactModel> phoneContacts = new LinkedHashMap<Long, ContactModel>();
		while (cursor.moveToNext()) {
			long id = cursor.getLong(0);
			ContactModel c = phoneContacts.get(id);
			if (c == null) {
				c = new ContactModel();
				c.setRawContactId(id);
				c.setFirstName(cursor.getString(1));
				c.setLastName("");
				c.setSortKey(cursor.getString(2));
				phoneContacts.put(id, c);
			}
			ContactModel.TagNumber n = new ContactModel.TagNumber();
			n.setValue(cursor.getString(3));
			n.setTag(getAndroidTag(cursor.getInt(4)));
			c.getPhoneNumList().add(n);
		}
		cursor.close();
		ContactDBHelper helper = ContactDBHelper.getInstance();
		// Only rows with a positive raw contact id are candidates for removal; other rows are
		// never deleted here.
		for (ContactModel old : helper.query("raw_contact_id>0")) {
			if (!phoneContacts.containsKey(old.getRawContactId()))
				helper.delete(old);
		}
		for (ContactModel c : phoneContacts.values()) {
			ContactModel old = helper.getContactByRawId(c.getRawContactId());
			if (old == null) {
				helper.insert(c);
				continue;
			}
			// 通讯录中新加的号码加到应用的联系人（应用中改的名字与加的号码保留）
			for (ContactModel.TagNumber n : c.getPhoneNumList()) {
				boolean has = false;
				for (ContactModel.TagNumber o : old.getPhoneNumList()) {
					// Numbers are compared through getNewNum, not through their raw values.
					has |= o.getNewNum().equals(n.getNewNum());
				}
				if (!has)
					old.getPhoneNumList().add(n);
			}
			// An existing contact is rewritten even when no number was added.
			helper.update(old);
		}
	}

	/** 放大到屏幕宽度显示的图片 */
	public static Bitmap generateBigBitmap(Bitmap bitmap, String url) {
		if (bitmap == null)
			return null;
		int width = Resources.getSystem().getDisplayMetrics().widthPixels;
		if (bitmap.getWidth() >= width)
			return bitmap;
		// The height is scaled by the same factor, multiplying before dividing to keep integer
		// precision: 360x200 on a 1080-wide screen becomes 1080x600. Images at least as wide as
		// the screen are returned as they are.
		return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
	}

	/** 圆形头像 */
	public static Bitmap headBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		// The diameter is the shorter side, and the shader starts at the top-left, so a non-square
		// image is cropped to its top-left square.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}

	// ---- 充值 ----

	/** 金额取两位小数（四舍五入） */
	public static double changeMoney(double money) {
		// valueOf uses the double's shortest decimal text, so 2.345 rounds to 2.35 instead of
		// 2.34, which its binary value would give.
		return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	// ---- 地图 ----

	/** 用高德地图与定位：SIM 卡为中国大陆的（MCC 460） */
	public static boolean isGaoDeMapAddOn() {
		// Any other MCC, or none, makes isGoogleMapAddOn true.
		return "460".equals(getMcc(Engine.getInstance().getContext()));
	}

	/** 用 Google 地图与系统定位：不在中国大陆时 */
	public static boolean isGoogleMapAddOn() {
		return !isGaoDeMapAddOn();
	}

	// ---- 我的订单与蓝牙盒子 ----

	/** 从 start 到 end（yyyy-MM-dd）相差的天数，end 在前时为负 */
	public static int dateDiff(String start, String end) throws ParseException {
		// The same day gives 0, the next day 1, and the day before -1.
		return OrderTime(start, end) - 1;
	}

	/** 放在 ScrollView 中的列表：高度设为所有行的高度之和 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) is UNSPECIFIED in both directions, so each row reports its natural
			// height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 50 with 2-pixel dividers give 154.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Byte -1 gives "ff", and 10 gives "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static byte[] HexStringToBytes(String hex) {
		// Reads two characters per byte, so an odd trailing character is ignored and "abc" gives
		// one byte; text that isn't hex throws NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
