/*
 * Draws a month grid of trip days: onResume rebuilds two maps from TripInfoDBHelper, date to trip
 * day and trip id to last date, and then showMonth lays out a weekday header and 42
 * DateWidgetDayCell cells. Each cell gets its trip role, its past, today and weekend flags, and an
 * alarm dot taken from Engine's activityLists. The prev and next buttons move the month and
 * redraw. Tapping a cell that is a trip day opens TripListActivity with that trip's id.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.util.DeviceUtil;
import com.zalrilix.v2.util.TimeUtil;
import com.zalrilix.v2.view.DateWidgetDayCell;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 行程日历：按月显示日期格，标出行程的每一天（第一天、中间、最后一天），有提醒的日子下方画红点；
 * 点行程日打开那个行程的每日安排（TripListActivity）
 */
public class TravelCalendarActivity extends NavigationActivity implements View.OnClickListener, DateWidgetDayCell.OnItemClick {

	// 日期格（DateWidgetDayCell）读取的颜色
	public static int Calendar_DayBgColor = 0;
	public static int isPresentMonth_FontColor = 0;
	public static int isToday_BgColor = 0;

	TextView tvMonth;
	LinearLayout layoutDays;
	/** 显示的月份（该月 1 日） */
	Calendar month;
	/** 日期 yyyy-MM-dd → 行程中的那一天 */
	Map<String, TripInfoList.Daylist> tripDays = new HashMap<String, TripInfoList.Daylist>();
	/** 行程号 → 最后一天的日期 */
	Map<String, String> tripEnds = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static so the day cells can read them; they must be loaded before showMonth builds any
		// cell.
		Calendar_DayBgColor = getResources().getColor(R.color.Calendar_DayBgColor);
		isPresentMonth_FontColor = getResources().getColor(R.color.isPresentMonth_FontColor);
		isToday_BgColor = getResources().getColor(R.color.isToday_BgColor);
		setContentView(R.layout.layout_travel_calendar);
		tvMonth = (TextView) findViewById(R.id.calendar_month);
		layoutDays = (LinearLayout) findViewById(R.id.calendar_days);
		findViewById(R.id.calendar_prev).setOnClickListener(this);
		findViewById(R.id.calendar_next).setOnClickListener(this);
		month = Calendar.getInstance();
		// Pinned to the 1st so showMonth can step back from it to the Sunday of that week.
		month.set(Calendar.DAY_OF_MONTH, 1);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.travel_calendar);
		hideRight();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 行程可能已被修改或删除，每次回到日历都重新读
		loadTrips();
		showMonth();
	}

	private void loadTrips() {
		TripInfoDBHelper tHelper = TripInfoDBHelper.getInstance();
		tripDays.clear();
		tripEnds.clear();
		// Cleared along with the maps so that alarm entries from an earlier load don't remain when
		// showMonth reads the list.
		Engine.getInstance().activityLists.clear();
		for (TripInfoList trip : tHelper.getTripInfoList()) {
			for (TripInfoList.Daylist day : trip.getDaylists()) {
				tripDays.put(day.getDate(), day);
				// Overwritten for each day, so the date kept is the last one in getDaylists order;
				// a trip listed as days 1, 2, 3 keeps the date of day 3.
				tripEnds.put(trip.getTripid(), day.getDate());
				tHelper.getActivityList(day.getDate());
			}
		}
	}

	private void showMonth() {
		tvMonth.setText(TimeUtil.dateToString(month.getTime(), getString(R.string.calendar_month_format)));
		layoutDays.removeAllViews();
		DeviceUtil.getDeviceSize(this);
		// Each cell is one seventh of the width DeviceUtil reports, and square.
		int cellWidth = DeviceUtil.getWidth() / 7;
		String[] weeks = getResources().getStringArray(R.array.calendar_weeks);
		LinearLayout row = new LinearLayout(this);
		for (String week : weeks) {
			TextView tv = new TextView(this);
			tv.setText(week);
			tv.setGravity(Gravity.CENTER);
			row.addView(tv, new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		layoutDays.addView(row);

		String today = TimeUtil.dateToString(Calendar.getInstance().getTime(), "yyyy-MM-dd");
		Calendar day = (Calendar) month.clone();
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so this steps back to the Sunday of
		// the week holding the 1st; a month that starts on a Wednesday (4) goes back 3 days.
		day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
		// Six full weeks hold any month wherever it starts, padded with days from the months
		// before and after.
		for (int i = 0; i < 42; i++) {
			if (i % 7 == 0) {
				row = new LinearLayout(this);
				layoutDays.addView(row);
			}
			String date = TimeUtil.dateToString(day.getTime(), "yyyy-MM-dd");
			int tripType = 0;
			TripInfoList.Daylist tripDay = tripDays.get(date);
			if (tripDay != null) {
				// Day "1" is a trip's first day and the date in tripEnds its last, and any other
				// trip day lies between; if a date belongs to several trips, tripDays keeps the
				// one loaded last.
				if ("1".equals(tripDay.getDay())) {
					tripType = DateWidgetDayCell.START_TRIP_DAY;
				} else if (date.equals(tripEnds.get(tripDay.getTripid()))) {
					tripType = DateWidgetDayCell.END_TRIP_DAY;
				} else {
					tripType = DateWidgetDayCell.OTHER_TRIP_DAY;
				}
			}
			boolean alarm = false;
			for (TripInfoList.ActivityList aList : Engine.getInstance().activityLists) {
				// Any activity on this date that has an alarm time turns the dot on.
				if (date.equals(aList.getDate()) && aList.getmAlarm().getTime() != null) {
					alarm = true;
				}
			}
			int week = day.get(Calendar.DAY_OF_WEEK);
			DateWidgetDayCell cell = new DateWidgetDayCell(this, cellWidth, cellWidth);
			// Past days come from a string compare, which works because yyyy-MM-dd strings sort in
			// date order.
			cell.setData(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), week,
					date.equals(today), week == Calendar.SATURDAY || week == Calendar.SUNDAY, month.get(Calendar.MONTH),
					tripDay != null, tripType, date.compareTo(today) < 0, alarm);
			cell.setItemClick(this);
			row.addView(cell);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so any id other than prev moves forward.
		month.add(Calendar.MONTH, v.getId() == R.id.calendar_prev ? -1 : 1);
		showMonth();
	}

	@Override
	public void OnClick(DateWidgetDayCell v) {
		// Days that are not trip days do nothing on a tap.
		TripInfoList.Daylist tripDay = tripDays.get(TimeUtil.dateToString(v.getDate().getTime(), "yyyy-MM-dd"));
		if (tripDay != null) {
			Bundle bundle = new Bundle();
			bundle.putString("TRIP_ID", tripDay.getTripid());
			openActivity(TripListActivity.class, bundle);
		}
	}
}
