package com.zalrilix.v2.util;

import android.content.Context;
import android.os.Environment;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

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

	// ---- 登录与帐户（issue 3） ----

	/** 字符串的 MD5（32 位小写十六进制），密码以此发给服务器 */
	public static String MD5(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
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

	// ---- 关于、联系我们（issue 10） ----

	/** 是否有可用的网络 */
	public static boolean isNetworkAvailable(Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isHasFile(String path) {
		return new java.io.File(path).exists();
	}

	/** 写邮件给 address */
	public static void mail(Context context, String address) {
		context.startActivity(new android.content.Intent(android.content.Intent.ACTION_SENDTO,
				android.net.Uri.parse("mailto:" + address)));
	}

	/** 拨号界面，号码已填好 */
	public static void call(Context context, String number) {
		context.startActivity(new android.content.Intent(android.content.Intent.ACTION_DIAL,
				android.net.Uri.parse("tel:" + android.net.Uri.encode(number))));
	}

	/** 用浏览器打开网址 */
	public static void web(Context context, String url) {
		context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
				android.net.Uri.parse(url)));
	}

	// ---- 行程（issue 6） ----
	/** 今天之后第 day 天（0 为现在）的时间，按 format 格式化 */
	public static String GetDate(int day, String format) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, day);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/** "yyyy-MM-dd HH:mm" 格式的时间 */
	public static Date ConverToDate(String strDate) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(strDate);
	}

	/** time 是否还没到（晚于现在） */
	public static boolean nowTimeCompare(String time, String format) throws ParseException {
		return new SimpleDateFormat(format).parse(time).after(new Date());
	}

	// ---- 商城（issue 7）：日期与设备信息 ----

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
