package com.zalrilix.v2.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.zalrilix.model.ContactModel;
import com.zalrilix.model.PhoneSection;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.db.ContactDBHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用工具
 */
public class Utils {

	/** 可在任意线程调用，在主线程里显示 */
	public static void showToast(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// ---- 联系人、通话与聊天 ----

	/** 今天之后第 day 天的日期 */
	public static String GetDate(int day, String format) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, day);
		return TimeUtil.dateToString(c.getTime(), format);
	}

	/** 拨打电话 */
	public static void call(Context context, String num) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(num)));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 用双享号（免漫游）拨打：记入通话记录（标为双享号电话）后拨出 */
	public static void callNoRoaming(Context context, String num) {
		Engine.getInstance().addCallRecord(context, Engine.getInstance().setCallRecord(num, 1, 0, 2));
		call(context, num);
	}

	public static boolean isNumeric(String str) {
		return str != null && str.matches("\\+?[0-9 \\-]*[0-9][0-9 \\-]*");
	}

	/** 只留数字与 + */
	public static String removeNonnumericChar(String str) {
		return str == null ? "" : str.replaceAll("[^0-9+]", "");
	}

	/** 系统通讯录的号码类型对应的标签 */
	public static String getAndroidTag(int type) {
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
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null)
			return "";
		return tasks.get(0).topActivity.getClassName();
	}

	/** 联系人的分组字母：排序字母（没有时名字）的首字母，不是 A-Z 的为 # */
	private static char sectionOf(ContactModel c) {
		String key = c.getSortKey() != null && c.getSortKey().length() > 0 ? c.getSortKey() : c.getName();
		char ch = key.length() > 0 ? Character.toUpperCase(key.charAt(0)) : '#';
		return ch >= 'A' && ch <= 'Z' ? ch : '#';
	}

	/** 按首字母分组（# 在前）；key 不空时只留名字或号码含 key 的 */
	public static List<PhoneSection> changeContactList2PhoneSections(List<ContactModel> contacts, String key) {
		List<PhoneSection> sections = new ArrayList<PhoneSection>();
		if (contacts == null)
			return sections;
		List<ContactModel> list = new ArrayList<ContactModel>();
		for (ContactModel c : contacts) {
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
				int r = sectionOf(a) - sectionOf(b);
				return r != 0 ? r : a.getName().compareTo(b.getName());
			}
		});
		for (ContactModel c : list) {
			char begin = sectionOf(c);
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
		Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { "contact_id", "display_name", "sort_key", "data1", "data2" }, "mimetype=?",
				new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, "contact_id");
		if (cursor == null)
			return;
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
					has |= o.getNewNum().equals(n.getNewNum());
				}
				if (!has)
					old.getPhoneNumList().add(n);
			}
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
		return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
	}

	/** 圆形头像 */
	public static Bitmap headBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}
}
