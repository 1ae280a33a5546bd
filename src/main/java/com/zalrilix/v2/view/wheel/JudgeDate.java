/*
 * Checks whether a string parses as a date under a SimpleDateFormat pattern, using strict,
 * non-lenient parsing; null counts as not a date.
 */
package com.zalrilix.v2.view.wheel;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为某格式的日期
 */
public class JudgeDate {

	public static boolean isDate(String date, String format) {
		if (date == null) {
			return false;
		}
		SimpleDateFormat f = new SimpleDateFormat(format);
		f.setLenient(false);
		try {
			f.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
