/*
 * Converts between Date, epoch milliseconds and text with SimpleDateFormat in the default locale,
 * building a new formatter on each call. The two parse methods fail differently: stringToDate
 * returns null, while getTimeByString lets ParseException escape.
 */
package com.zalrilix.v2.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间与字符串的转换
 */
public class TimeUtil {

	public static String dateToString(Date date, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	public static Date stringToDate(String str, String format) {
		try {
			return new SimpleDateFormat(format, Locale.getDefault()).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getDateString(long time, String format) {
		return dateToString(new Date(time), format);
	}

	public static long getTimeByString(String str, String format) throws ParseException {
		return new SimpleDateFormat(format, Locale.getDefault()).parse(str).getTime();
	}

	/** 秒数转成时长，如 00:01:05 */
	public static String getIntToDate(long seconds, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		// Formatting in GMT makes the epoch offset read as a plain duration: 65 seconds with
		// HH:mm:ss gives 00:01:05, where a local zone would shift it by the zone offset. HH shows
		// only hours within a day, so 90000 seconds reads as 01:00:00.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(new Date(seconds * 1000));
	}

	/** 聊天列表的时间：今天显示时分，今年显示月日，更早显示年月日 */
	public static String getChatTime(long time) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Year is compared first because DAY_OF_YEAR alone would match the same date in another
		// year.
		if (now.get(Calendar.YEAR) != c.get(Calendar.YEAR)) {
			return getDateString(time, "yyyy-MM-dd");
		}
		if (now.get(Calendar.DAY_OF_YEAR) != c.get(Calendar.DAY_OF_YEAR)) {
			return getDateString(time, "MM-dd");
		}
		return getDateString(time, "HH:mm");
	}
}
