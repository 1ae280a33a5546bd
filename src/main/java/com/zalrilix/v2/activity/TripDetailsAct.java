/*
 * Shows one trip's details: a pager of week rows of day cells above a list of the selected day's
 * activities. onCreate loads the trip's days from TripInfoDBHelper using the TRIP_INFO extra, pads
 * the day list with dates so it starts on a Sunday and fills whole rows of seven, then init builds
 * one GridView per seven days and a list adapter for the first day's activities. Tapping a day
 * cell reloads that day's activities into the list and redraws the grid. onActivityResult reloads
 * the currently shown day after an edit screen returns RESULT_OK.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.adapter.TripDetailsAdapter;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.util.DeviceUtil;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.TimeUtil;
import com.zalrilix.v2.view.DateWidgetDayTripTitle;
import com.zalrilix.v2.view.SListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TripDetailsAct extends NavigationActivity {
	private final Handler mHandler = new Handler();
	TripInfoDBHelper tDbHelper = TripInfoDBHelper.getInstance();
	ViewPager vPage;
	private List<GridView> viewList;
	TripDetailsAdapter tAdapter;
	GridView gView;
	SListView sListView;
	GridViewAdapter gridViewAdapter;
	/**
	 * After onCreate, dList and daylists refer to the same list object, so the padding added
	 * through dList also shows up in daylists.
	 */
	List<TripInfoList.Daylist> daylists, dList;
	String tripId;
	List<TripInfoList.ActivityList> lActivityLists;
	Handler handler;
	View layout_view_pager;
	int week;
	public static String tripName;
	/**
	 * isToday and isAlarm are scratch flags that getView sets for one cell and resets before it
	 * returns, so they never carry over to the next cell.
	 */
	boolean isToday = false;
	boolean isAlarm = false;
	/**
	 * Holds only the day-of-month part ("dd") of the last tapped date, which is passed to every
	 * cell's setDate.
	 */
	String pickedDay = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		setContentView(R.layout.layout_trip_details);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			tripId = bundle.getString("TRIP_INFO");

			// The list starts with only the trip's own days; each real entry carries a day number,
			// which getView uses to tell it apart from padding.
			daylists = tDbHelper.getDay(tripId);
			if (daylists != null && !daylists.isEmpty()) {
				lActivityLists = tDbHelper.getActivityListInfo(
						daylists.get(0).getDate(), null);
				tripName = daylists.get(0).getTripdesc();
				
				dList = daylists;
			}
		}
		// Covers both a missing extras bundle and an empty or null day list; without this,
		// addLastDate would fail on daylists.get(0).
		if (dList == null) {
			finish();
			return;
		}
		// Order matters: addNextDate sizes its padding from dList after addLastDate has already
		// prepended the leading days.
		addLastDate();
		addNextDate();
		init();
	}

	private void init() {
		layout_view_pager = findViewById(R.id.layout_view_pager);
		View view = LayoutInflater.from(
                this).inflate(R.layout.trip_details_act_addview,
                null);
		
		TextView tvTitle=(TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(tripName);
		tAdapter = new TripDetailsAdapter(this, lActivityLists, this);
		sListView = (SListView) findViewById(R.id.list);
		sListView.addHeaderView(view);
		sListView.setAdapter(tAdapter);
		//计算GridView有多少页.
		viewList = new ArrayList<GridView>();
		// One page per started group of seven, e.g. 16 days gives pages 0, 1 and 2, holding
		// indices 0-6, 7-13 and 14-15.
		for (int i = 0; i < pageCount(dList.size()); i++) {
			gridViewAdapter = new GridViewAdapter(dList, i);
			viewList.add(titleBar(gridViewAdapter));
		}
		vPage = (ViewPager) findViewById(R.id.view_pager);
		vPage.setOnPageChangeListener(new MyOnPageChanger());
		vPage.setAdapter(new ViewPagerAdapter());
		vPage.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		handler.post(new Runnable() {
		    public void run() {
		    	}
		    });
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_details);
		getNavigationBar().hideRightText();
		hideRight();
	}

	private GridView titleBar(GridViewAdapter gridViewAdapter) {
		gView = (GridView) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.trip_details_act_title_gridview, null);
		DeviceUtil.getDeviceSize(this);
		// Each cell is a seventh of the screen width and the grid is exactly as wide as its cells,
		// e.g. a 1080 px screen with 7 cells gives 154 px columns and a 1078 px grid.
		int eachWidth = DeviceUtil.getWidth() / 7;
		int TotalWidth = gridViewAdapter.getCount() * eachWidth;
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				TotalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gView.setLayoutParams(params);
		gView.setColumnWidth(eachWidth);
		gView.setStretchMode(GridView.NO_STRETCH);// NO_STRETCH
		gView.setNumColumns(gridViewAdapter.getCount());
		gView.setAdapter(gridViewAdapter);
		return gView;
	}

	// 控制数据源，根据日期的多少，添加GridView的数量
	private int pageCount(int dayListSize) {
		// Returns dayListSize divided by seven, rounded up: 14 gives 2, 15 gives 2 + 1 = 3, and 0
		// gives 0.
		int PageCount = 0;
		PageCount = dayListSize / 7;
		if (dayListSize % 7 != 0) {
			if (dayListSize % 7 > 0) {
				PageCount = PageCount + 1;
			} else {
				PageCount = PageCount + 1;
			}
		}
		return PageCount;
	}

	// 添加到pos=0
	private void addLastDate() {

		Calendar c = Calendar.getInstance();
		Date curDate = TimeUtil
				.stringToDate(daylists.get(0).getDate(), "yyyy-MM-dd");
		c.setTime(curDate);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so week is the number of days between
		// the previous Sunday and the first trip day, e.g. Wednesday gives 3.
		week = c.get(Calendar.DAY_OF_WEEK) - 1;
		LOGManager.d("星期" + String.valueOf(week));
		for (int i = 0; i < week; i++) {
			TripInfoList.Daylist daylist = new TripInfoList.Daylist();

			c.add(Calendar.DAY_OF_MONTH, -1);
			c.setTime(c.getTime());
			daylist.setDate(TimeUtil.dateToString(c.getTime(), "yyyy-MM-dd"));
			// Each earlier date goes in at index 0, so for a Wednesday start the list ends up
			// Sunday, Monday, Tuesday, Wednesday. Padding entries have only a date set.
			dList.add(0, daylist);
		}
	}

	// 添加到最后一个
	private void addNextDate() {
		Calendar c = Calendar.getInstance();
		Date curDate2 = TimeUtil.stringToDate(
				daylists.get(daylists.size() - 1).getDate(), "yyyy-MM-dd");
		c.setTime(curDate2);
		int fillDays = 0;
		// With several pages the list is filled up to the next multiple of seven, e.g. 10 entries
		// give (7 - 3) % 7 = 4 more days and 14 in total. With one page it is filled to exactly
		// seven, e.g. 5 entries give 2 more days.
		if (pageCount(dList.size()) > 1) {
			fillDays = (7 - dList.size() % 7) % 7;
		} else {
			fillDays = 7 - dList.size();
		}
		for (int i = 0; i < fillDays; i++) {
			TripInfoList.Daylist daylist = new TripInfoList.Daylist();
			c.add(Calendar.DAY_OF_MONTH, 1);
			c.setTime(c.getTime());
			daylist.setDate(TimeUtil.dateToString(c.getTime(), "yyyy-MM-dd"));
			dList.add(dList.size(), daylist);
		}
	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are the prebuilt grids in viewList. Each one is added to the pager and also
		 * returned as its key, which is why isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(viewList.get(position));

			return viewList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	class MyOnPageChanger implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			LOGManager.d("当前在第" + position + "页");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The date must be read before clear(), since clearing empties the list. The list is
			// then reloaded from the database for that same date and given a new adapter.
			String date = lActivityLists.get(0).getDate();
			lActivityLists.clear();
			lActivityLists = tDbHelper.getActivityListInfo(date, null);
			tAdapter = new TripDetailsAdapter(this, lActivityLists, this);
			tAdapter.notifyDataSetChanged();
			sListView.setAdapter(tAdapter);
		}
	}

	public class GridViewAdapter extends BaseAdapter {
		public static final int PAGE_SIZE = 7;
		List<TripInfoList.Daylist> daylistsItem;

		public GridViewAdapter(List<TripInfoList.Daylist> daylists, int page) {

			daylistsItem = new ArrayList<TripInfoList.Daylist>();
			// Copies the slice for this page, e.g. page 1 takes indices 7 to 13, stopping early at
			// the list's end.
			for (int i = page * PAGE_SIZE; i < daylists.size()
					&& i < (page * PAGE_SIZE + PAGE_SIZE); i++) {
				daylistsItem.add(daylists.get(i));
			}
		}

		@Override
		public int getCount() {
			return daylistsItem.size();
		}

		@Override
		public Object getItem(int position) {
			return daylistsItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater lInflater = LayoutInflater
					.from(TripDetailsAct.this);
			Hoder hoder;
			if (convertView == null) {
				hoder = new Hoder();
				convertView = lInflater.inflate(
						R.layout.trip_details_act_gridview_adt, null);
				hoder.tView = (DateWidgetDayTripTitle) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(hoder);
			} else {
				hoder = (Hoder) convertView.getTag();
			}
			Calendar localTime = Calendar.getInstance();
			// Compares the cell's yyyy-MM-dd parts with the current date; MONTH is zero-based, so
			// one is added before comparing it to the "MM" part.
			if (localTime.get(Calendar.YEAR) == Integer
					.valueOf(daylistsItem.get(position).getDate().split("-")[0])
					&& localTime.get(Calendar.MONTH) + 1 == Integer
							.valueOf(daylistsItem.get(position).getDate()
									.split("-")[1])
					&& localTime.get(Calendar.DAY_OF_MONTH) == Integer
							.valueOf(daylistsItem.get(position).getDate()
									.split("-")[2])) {
				isToday = true;
			}
			convertView.invalidate();
			final Hoder hoder1 = hoder;
			hoder.tView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The reload is posted to handler, so it runs after this click returns.
					// notifyDataSetChanged only redraws the grid during a later layout pass, by
					// which time pickedDay below has been set to the tapped day.
					handler.post(new Runnable() {
						public void run() {
							lActivityLists.clear();
							lActivityLists = tDbHelper.getActivityListInfo(
									daylistsItem.get(position).getDate(), null);
							tAdapter = new TripDetailsAdapter(
									TripDetailsAct.this, lActivityLists,
									TripDetailsAct.this);
							tAdapter.notifyDataSetChanged();
							sListView.setAdapter(tAdapter);
						}
					});
					hoder1.tView.invalidate();
					notifyDataSetChanged();
					pickedDay = daylistsItem.get(position).getDate().split("-")[2];
				}
			});
			// A day is marked with an alarm when any of its activities, re-read from the database,
			// has a non-null alarm time.
			if (daylistsItem.get(position).getActivityLists() != null) {
				List<TripInfoList.ActivityList> tActivityLists = tDbHelper
						.getActivityListInfo(
								daylistsItem.get(position).getDate(), null);
				for (int i = 0; i < tActivityLists.size(); i++) {
					TripInfoList.ActivityList activityList = tActivityLists
							.get(i);
					if (activityList.getmAlarm().getTime() != null) {
						isAlarm = true;
					}
				}
			}
			// Real trip days have a day number and are clickable; padding dates are drawn
			// unclickable with isAlarm forced false.
			if (daylistsItem.get(position).getDay() != null) {
				hoder.tView.setClickable(true);
				if (daylistsItem.get(position).getDay().equals("1")) {
					hoder.tView.setDate(
							true,
							false,
							false,
							false,
							isToday,
							isAlarm,
							daylistsItem.get(position).getDate().split("-")[2],
							pickedDay);
				} else if (daylistsItem.get(position).getDay()
						.equals(String.valueOf(tDbHelper.getDay(tripId).size()))) {

					// The last day is found by comparing with the size of a fresh getDay query,
					// which holds only real trip days and none of the padding.
					hoder.tView.setDate(
							false,
							false,
							true,
							false,
							isToday,
							isAlarm,
							daylistsItem.get(position).getDate().split("-")[2],
							pickedDay);
				} else {
					hoder.tView.setDate(
							false,
							true,
							false,
							false,
							isToday,
							isAlarm,
							daylistsItem.get(position).getDate().split("-")[2],
							pickedDay);
				}
			} else {
				hoder.tView.setClickable(false);
				hoder.tView.setDate(
						false,
						false,
						false,
						false,
						isToday,
						false,
						daylistsItem.get(position).getDate().split("-")[2],
						pickedDay);
			}
			isToday = false;
			isAlarm = false;
			return convertView;
		}

		public class Hoder {
			DateWidgetDayTripTitle tView;
		}
	}

}
