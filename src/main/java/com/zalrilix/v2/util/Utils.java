package com.zalrilix.v2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalrilix.v2.Engine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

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

	// ---- 商城（issue 7）：日期与设备信息 ----

	/** 今天加 days 天的日期 */
	public static String GetDate(int days, String format) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/** yyyy-MM-dd 的日期加 days 天 */
	public static String GetSomeDate(String date, int days) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			c.add(Calendar.DAY_OF_MONTH, days);
			return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		} catch (ParseException e) {
			return date;
		}
	}

	/** 订购天数：从 start 到 end（yyyy-MM-dd），两头都算；end 在 start 之前时不大于 0 */
	public static int OrderTime(String start, String end) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Date s = f.parse(start);
		Date e = f.parse(end);
		return (int) Math.round((e.getTime() - s.getTime()) / 86400000.0) + 1;
	}

	/** 把日期（如 2016-3-5）写成 format 的格式 */
	public static String formatDate(String date, String format) {
		try {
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
}
