/*
 * Casts the given view to a DatePicker (the cast fails for any other view), sets its date, and
 * reads the choice back as year-month-day without zero padding.
 */
package com.zalrilix.v2.view.wheel;

import android.view.View;
import android.widget.DatePicker;

/**
 * 选择日期的滚轮（布局中的 DatePicker）
 */
public class WheelDate {

	public int screenheight;
	private DatePicker picker;

	public WheelDate(View view) {
		picker = (DatePicker) view;
	}

	/** month 从 0 开始 */
	public void initDateTimePicker(int year, int month, int day) {
		picker.updateDate(year, month, day);
	}

	/** 选中的日期，如 2016-3-5 */
	public String getTime() {
		// DatePicker months start at 0, so March reads as 2 and needs the +1.
		return picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth();
	}
}
