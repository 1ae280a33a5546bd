/*
 * Tests the trip screens with Robolectric alone, with no server. Before each test, addTrip stores
 * trip T100 in TripInfoDBHelper: three days on the 5th, 6th and 7th of next month. Each test opens
 * the list, detail, calendar, edit, alarm, favourite, share or delete screens on that trip and
 * checks both the views and the database. The helpers texts and views walk a view tree depth
 * first. The helper drawn paints a view onto a canvas and returns the shadow canvas's description.
 * The tests search that description for the trip_new1, trip_new2 and trip_new7 marks and for one
 * drawn circle, the alarm dot.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.db.MyCollectionDBHelper;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfo;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.view.DateWidgetDayCell;
import com.zalrilix.v2.view.DateWidgetDayTripTitle;
import com.zalrilix.v2.view.TripAlarmalert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripsTest {

	/** 下个月 5 日起的三天行程 */
	String month;

	@Before
	public void addTrip() {
		// The engine is initialised with the application before any database helper is used.
		Engine.getInstance().init(RuntimeEnvironment.getApplication());
		Calendar c = Calendar.getInstance();
		// Next month puts every trip day after today, so the 09:00 alarm on the 5th is scheduled
		// in the future.
		c.add(Calendar.MONTH, 1);
		month = new SimpleDateFormat("yyyy-MM").format(c.getTime());
		TripInfoList trip = new TripInfoList();
		trip.setTripid("T100");
		trip.setTripdesc("东京三日游");
		// Indexed by day, then stop; each stop holds begin, end, position, content and alarm time,
		// and only the first stop of day 1 has an alarm time (08:30:00).
		String[][][] stops = { { { "09:00:00", "11:00:00", "成田机场", "接机", "08:30:00" }, { "13:00:00", "15:00:00", "浅草寺", "参观", null } },
				{ { "10:00:00", "12:00:00", "东京塔", "登塔", null } }, { { "09:00:00", "10:00:00", "羽田机场", "回国", null } } };
		for (int d = 0; d < stops.length; d++) {
			TripInfoList.Daylist day = new TripInfoList.Daylist();
			day.setDay(String.valueOf(d + 1));
			// "-0" + (d + 5) gives -05, -06 and -07; the single zero pad is right only while d + 5
			// stays below 10.
			day.setDate(month + "-0" + (d + 5));
			for (String[] s : stops[d]) {
				TripInfoList.ActivityList stop = new TripInfoList.ActivityList();
				stop.setBegintime(s[0]);
				stop.setEndtime(s[1]);
				stop.setPosition(s[2]);
				stop.setContent(s[3]);
				stop.getmAlarm().setTime(s[4]);
				day.activitylist.add(stop);
			}
			trip.getDaylists().add(day);
		}
		TripInfoDBHelper.getInstance().addTripInfo(trip);
	}

	/**
	 * Adds the text of every TextView in the tree, including subclasses such as Button and
	 * EditText, parent before children, and returns the same list so calls can be chained.
	 */
	static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/**
	 * Collects every view that is an instance of cls, the root included, in the same depth-first
	 * order.
	 */
	static List<View> views(View v, Class<?> cls, List<View> out) {
		if (cls.isInstance(v)) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), cls, out);
		return out;
	}

	static String drawn(View v) {
		// The 100 by 100 bitmap only gives the canvas a target; the test reads the drawing calls
		// recorded by the shadow, not the pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		// The circle count goes last so callers can test endsWith("circles=1") for exactly one
		// alarm dot.
		return shadowOf(canvas).getDescription() + " circles=" + shadowOf(canvas).getCirclePaintHistoryCount();
	}

	@Test
	public void tripDaysAndStopsAreListed() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.home_trips).performClick();
		TripListAct list = Robolectric.buildActivity(TripListAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView trips = (ListView) list.findViewById(R.id.trip_list);
		assertTrue(texts(trips, new ArrayList<String>()).contains("东京三日游"));
		shadowOf(trips).performItemClick(0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The detail screen is told which trip to show by the trip id in the TRIP_INFO extra.
		assertEquals("T100", intent.getStringExtra("TRIP_INFO"));
		TripDetailsAct details = Robolectric.buildActivity(TripDetailsAct.class, intent).setup().get();
		List<String> shown = texts(details.findViewById(R.id.list), new ArrayList<String>());
		// The detail list starts on the first day, so day 2's stop is not yet listed.
		assertTrue(shown.contains("成田机场") && shown.contains("浅草寺") && !shown.contains("东京塔"));
		// 周条：第一天、中间、最后一天的标记，第一天有提醒
		List<View> days = views(details.findViewById(R.id.view_pager), DateWidgetDayTripTitle.class, new ArrayList<View>());
		StringBuilder marks = new StringBuilder();
		View second = null;
		for (View d : days) {
			String s = drawn(d);
			// Keeps the day cell drawn with trip_new2, the middle day, to click later.
			second = s.contains("trip_new2") ? d : second;
			// One character per cell, plus "*" for an alarm dot; a week with the trip on its 3rd
			// to 5th cells gives "--1*27--".
			marks.append(s.contains("trip_new1") ? "1" : s.contains("trip_new2") ? "2" : s.contains("trip_new7") ? "7" : "-");
			marks.append(s.endsWith("circles=1") ? "*" : "");
		}
		// The built string is the failure message, so a mismatch shows the marks that were drawn.
		assertTrue(marks.toString(), marks.toString().matches("-*1\\*27-*"));
		// 点第二天，列出那天的各站
		second.performClick();
		// The list for the clicked day is updated through the main looper, so it is run before
		// reading.
		ShadowLooper.idleMainLooper();
		shown = texts(details.findViewById(R.id.list), new ArrayList<String>());
		assertTrue(shown.contains("东京塔") && !shown.contains("成田机场"));
	}

	@Test
	public void calendarMarksTheTripDays() {
		TripListAct list = Robolectric.buildActivity(TripListAct.class).setup().get();
		assertEquals(View.VISIBLE, list.getNavigationBar().getRightBtn().getVisibility());
		list.getNavigationBar().getRightBtn().performClick();
		TravelCalendarActivity cal = Robolectric.buildActivity(TravelCalendarActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The calendar opens on the current month; the trip lies in the next one.
		cal.findViewById(R.id.calendar_next).performClick();
		// 下个月的 5、6、7 日是行程日（首日、中间、末日），5 日有提醒（红点）
		StringBuilder marks = new StringBuilder();
		DateWidgetDayCell sixth = null, eighth = null;
		for (View v : views(cal.findViewById(R.id.calendar_days), DateWidgetDayCell.class, new ArrayList<View>())) {
			DateWidgetDayCell cell = (DateWidgetDayCell) v;
			// iDateMonth is 0-based, hence the minus 1: month "...-03" gives 3 - 1 = 2. Cells of
			// the neighbouring months shown in the grid are skipped.
			if (cell.iDateMonth != Integer.parseInt(month.substring(5)) - 1) continue;
			String s = drawn(cell);
			marks.append(s.contains("trip_new1") ? "1" : s.contains("trip_new7") ? "7" : "-").append(s.endsWith("circles=1") ? "*" : "");
			sixth = cell.iDateDay == 6 ? cell : sixth;
			eighth = cell.iDateDay == 8 ? cell : eighth;
		}
		// Days 1 to 4 give "----", the 5th gives "1*", the 6th "1" and the 7th "7". The remaining
		// 21 to 24 dashes cover the 8th up to the month's last day, 28 to 31.
		assertTrue(marks.toString(), marks.toString().matches("----1\\*17-{21,24}"));
		// 点行程日打开那个行程的每日安排，点别的日子不动
		eighth.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The 8th is not a trip day, so releasing a touch on it starts nothing.
		assertEquals(null, shadowOf(cal).getNextStartedActivity());
		sixth.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent open = shadowOf(cal).getNextStartedActivity();
		assertEquals(TripListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("T100", open.getStringExtra("TRIP_ID"));
	}

	TripDetailsAct details() {
		Intent intent = new Intent().putExtra("TRIP_INFO", "T100");
		return Robolectric.buildActivity(TripDetailsAct.class, intent).setup().get();
	}

	@Test
	public void editedStopIsSaved() {
		TripDetailsAct details = details();
		views(details.findViewById(R.id.list), Button.class, new ArrayList<View>()).get(0).performClick();
		Intent toMain = shadowOf(details).getNextStartedActivityForResult().intent;
		TripEditMainAct main = Robolectric.buildActivity(TripEditMainAct.class, toMain).setup().get();
		// 这一站的提醒没有开
		assertTrue(texts(main.findViewById(R.id.layout_alarm), new ArrayList<String>()).contains("已关闭"));
		main.findViewById(R.id.layout_address).performClick();
		Intent toEdit = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(TripEditAct.TYPE_ADDS, toEdit.getIntExtra("TYPE", 0));
		TripEditAct edit = Robolectric.buildActivity(TripEditAct.class, toEdit).setup().get();
		// The edit screen fills its fields through the main looper, so it runs before the address
		// is read.
		ShadowLooper.idleMainLooper();
		EditText address = (EditText) edit.findViewById(R.id.ed_address);
		assertEquals("成田机场", address.getText().toString());
		address.setText("成田机场第一航站楼");
		edit.getNavigationBar().getRightBtn().performClick();
		// As with other separately built activities, the edit screen's result is handed to the
		// main edit screen by hand.
		shadowOf(main).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		ShadowLooper.idleMainLooper();
		main.getNavigationBar().getRightBtn().performClick();
		assertTrue(main.isFinishing());
		// 数据库里改了，行程详情的列表也显示新的地点
		assertEquals("成田机场第一航站楼", TripInfoDBHelper.getInstance().getActivityListInfo(month + "-05", null).get(0).getPosition());
		// Handing main's result back makes the detail screen reload its list from the database.
		shadowOf(details).receiveResult(toMain, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertTrue(texts(details.findViewById(R.id.list), new ArrayList<String>()).contains("成田机场第一航站楼"));
	}

	TripListActivity dayPlan() {
		return Robolectric.buildActivity(TripListActivity.class, new Intent().putExtra("TRIP_ID", "T100")).setup().get();
	}

	@Test
	public void alarmIsSetForAStopAndOpensTheAlert() throws Exception {
		TripInfoList.ActivityList stop = TripInfoDBHelper.getInstance().getActivityListInfo(month + "-05", null).get(0);
		TripListActivity plan = dayPlan();
		ExpandableListView days = (ExpandableListView) plan.findViewById(R.id.expandableListView1);
		days.expandGroup(0);
		// In the expanded list, flat position 0 is the day's header and 1 its first stop, the
		// 09:00 airport stop.
		days.performItemClick(new View(plan), 1, 0);
		TripListDetailed detailed = Robolectric.buildActivity(TripListDetailed.class, shadowOf(plan).getNextStartedActivity()).setup().get();
		ToggleButton toggle = (ToggleButton) detailed.findViewById(R.id.toggleButton);
		assertTrue(toggle.isChecked());
		assertEquals("已关闭", toggle.getText().toString());
		toggle.performClick();
		assertEquals("已开启", toggle.getText().toString());
		// Switching the alarm on is written to the database at once, where alarm_on_off becomes 2.
		assertEquals(2, TripInfoDBHelper.getInstance().getActivityListInfo(null, stop.getId()).get(0).getAlarm_on_off());
		// 闹钟定在这一站的开始时间，到时广播给 TripAlarmReceiver
		AlarmManager am = (AlarmManager) detailed.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// The alarm fires at the stop's begin time, 09:00 on the 5th, not at the 08:30:00 alarm
		// time stored in the seed.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(month + "-05 09:00").getTime(), alarm.getTriggerAtMs());
		// Sending the alarm's PendingIntent delivers its broadcast; running the main looper lets
		// the receiver start the alert screen from the application.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TripAlarmalert.class.getName(), open.getComponent().getClassName());
		Robolectric.buildActivity(TripAlarmalert.class, open).setup();
		AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The alert text puts the begin time and the position two spaces apart.
		assertTrue(shadowOf(shown).getMessage().toString().contains("09:00:00  成田机场"));
	}

	@Test
	public void favouriteKeepsEveryStop() throws Exception {
		TripListActivity plan = dayPlan();
		plan.getNavigationBar().getRightBtn().performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_collect).performClick();
		// Saving the favourite finishes off the test thread, so this polls up to 100 times 50 ms,
		// 5 seconds, running the main looper each round until a toast appears.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(MyCollectionDBHelper.getInstance().isCollection("T100"));
		File[] files = new File(plan.getFilesDir(), "collection").listFiles();
		// The first file in the collection folder is read as UTF-8 so the stop names compare as
		// text.
		String saved = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
		for (String stop : new String[] { "成田机场", "浅草寺", "东京塔", "羽田机场" }) {
			assertTrue(stop, saved.contains(stop));
		}
		// 每天只存那天的各站
		String second = saved.split("\\{")[2];
		assertTrue(second, second.contains("东京塔") && !second.contains("成田机场") && !second.contains("羽田机场"));
	}

	@Test
	public void sharedTripReturnsToTheChatAsMsg() {
		// Copied into an ArrayList so the list goes into the intent as a Serializable extra.
		ArrayList<TripInfoList> trips = new ArrayList<TripInfoList>(TripInfoDBHelper.getInstance().getTripInfoList());
		Intent intent = new Intent().putExtra("TRIP_INFO", trips);
		SelectTripCalendarActivity select = Robolectric.buildActivity(SelectTripCalendarActivity.class, intent).setup().get();
		shadowOf((ListView) select.findViewById(R.id.trip_list)).performItemClick(0);
		select.getNavigationBar().getRightBtn().performClick();
		// The screen ends with result code 300 and the trip as JSON in the MSG extra.
		assertEquals(300, shadowOf(select).getResultCode());
		TripInfo sent = new Gson().fromJson(shadowOf(select).getResultIntent().getStringExtra("MSG"), TripInfo.class);
		TripInfoList trip = sent.getData().getlInfoLists().get(0);
		assertEquals("东京三日游", trip.getTripdesc());
		assertEquals(3, trip.getDaylists().size());
		assertEquals("浅草寺", trip.getDaylists().get(0).getActivityLists().get(1).getPosition());
		// The alarm time of a stop is carried in the shared message.
		assertEquals("08:30:00", trip.getDaylists().get(0).getActivityLists().get(0).getmAlarm().getTime());
	}

	@Test
	public void stopTimeMustEndAfterItStarts() {
		// The day plan is built first so it is running when the saved time is broadcast and can
		// reload.
		TripListActivity plan = dayPlan();
		// The first stop of the 6th runs 10:00 to 12:00.
		TripInfoList.ActivityList stop = TripInfoDBHelper.getInstance().getActivityListInfo(month + "-06", null).get(0);
		UpdateTripTime update = Robolectric.buildActivity(UpdateTripTime.class, new Intent().putExtra("ACTIVITY_LIST", stop)).setup().get();
		// The pairs run start 14:00, end 13:00, then end 12:30. After the second pair the save is
		// tried and refused, and the start is set to 11:00, so the last pair leaves 11:00 to
		// 12:30.
		String[] times = { "14:00", "13:00", "12:30" };
		int[] buttons = { R.id.ed_start, R.id.ed_end, R.id.ed_end };
		for (int i = 0; i < times.length; i++) {
			update.findViewById(buttons[i]).performClick();
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			// Each "HH:mm" string is split into hour and minute for the picker.
			picker.updateTime(Integer.parseInt(times[i].substring(0, 2)), Integer.parseInt(times[i].substring(3)));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			if (i == 1) {
				update.getNavigationBar().getRightBtn().performClick();
				ShadowLooper.idleMainLooper();
				assertEquals("结束时间要晚于开始时间", ShadowToast.getTextOfLatestToast());
				// The refused save leaves the database untouched, so the begin time is still the
				// seeded 10:00:00.
				assertEquals("10:00:00", TripInfoDBHelper.getInstance().getActivityListInfo(null, stop.getId()).get(0).getBegintime());
				update.findViewById(R.id.ed_start).performClick();
				picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
				picker.updateTime(11, 0);
				picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		}
		update.getNavigationBar().getRightBtn().performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(update.isFinishing());
		TripInfoList.ActivityList saved = TripInfoDBHelper.getInstance().getActivityListInfo(null, stop.getId()).get(0);
		// Times are stored with seconds, so only the first five characters, HH:mm, are compared.
		assertEquals("11:00-12:30", saved.getBegintime().substring(0, 5) + "-" + saved.getEndtime().substring(0, 5));
		// 每日安排收到广播后重新读，显示新的时间
		ExpandableListView days = (ExpandableListView) plan.findViewById(R.id.expandableListView1);
		// Group 1 is the second trip day, the 6th, the day that was edited.
		days.expandGroup(1);
		ShadowLooper.idleMainLooper();
		assertTrue(texts(days, new ArrayList<String>()).contains(saved.getBegintime()));
	}

	@Test
	public void deletedTripLeavesTheList() {
		TripListAct list = Robolectric.buildActivity(TripListAct.class).setup().get();
		ListView trips = (ListView) list.findViewById(R.id.trip_list);
		// The right-hand part of the first trip row asks for confirmation through a dialog before
		// deleting.
		trips.getChildAt(0).findViewById(R.id.right_layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, trips.getAdapter().getCount());
		assertEquals(0, TripInfoDBHelper.getInstance().getTripInfoList().size());
		// Deleting the trip also removes its stops, here those of the 5th.
		assertEquals(0, TripInfoDBHelper.getInstance().getActivityListInfo(month + "-05", null).size());
	}

	/**
	 * Stores a trip whose days fall on the given dates, each with one 10:00 to 11:00 stop named
	 * id-n; the id doubles as the description.
	 */
	TripInfoList trip(String id, String... dates) {
		TripInfoList trip = new TripInfoList();
		trip.setTripid(id);
		trip.setTripdesc(id);
		for (int d = 0; d < dates.length; d++) {
			TripInfoList.Daylist day = new TripInfoList.Daylist();
			day.setDay(String.valueOf(d + 1));
			day.setDate(dates[d]);
			TripInfoList.ActivityList stop = new TripInfoList.ActivityList();
			stop.setBegintime("10:00:00");
			stop.setEndtime("11:00:00");
			stop.setPosition(id + "-" + (d + 1));
			day.activitylist.add(stop);
			trip.getDaylists().add(day);
		}
		TripInfoDBHelper.getInstance().addTripInfo(trip);
		return trip;
	}

	@Test
	public void longTripShowsAWeekAPage() {
		String[] dates = new String[10];
		// "-1" + d gives the 10th to the 19th: ten days in a row.
		for (int d = 0; d < dates.length; d++) dates[d] = month + "-1" + d;
		trip("T200", dates);
		TripDetailsAct details = Robolectric.buildActivity(TripDetailsAct.class, new Intent().putExtra("TRIP_INFO", "T200")).setup().get();
		List<View> pages = views(details.findViewById(R.id.view_pager), GridView.class, new ArrayList<View>());
		// Ten trip days fill two pages, each a grid of seven columns.
		assertEquals(2, pages.size());
		for (View page : pages) assertEquals(7, ((GridView) page).getNumColumns());
	}

	@Test
	public void detailsWithoutDaysClose() {
		// The screen closes both without a TRIP_INFO extra and for an id with no stored days.
		assertTrue(Robolectric.buildActivity(TripDetailsAct.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(TripDetailsAct.class, new Intent().putExtra("TRIP_INFO", "T999")).setup().get().isFinishing());
	}

	@Test
	public void editedStopOfALaterDayKeepsThatDay() {
		TripDetailsAct details = details();
		List<View> tripDays = new ArrayList<View>();
		for (View d : views(details.findViewById(R.id.view_pager), DateWidgetDayTripTitle.class, new ArrayList<View>()))
			if (d.isClickable()) tripDays.add(d);
		tripDays.get(1).performClick();
		ShadowLooper.idleMainLooper();
		views(details.findViewById(R.id.list), Button.class, new ArrayList<View>()).get(0).performClick();
		Intent toMain = shadowOf(details).getNextStartedActivityForResult().intent;
		// An OK result with an empty intent must reload the day being shown, the 6th, not return
		// to the first day.
		shadowOf(details).receiveResult(toMain, Activity.RESULT_OK, new Intent());
		ShadowLooper.idleMainLooper();
		List<String> shown = texts(details.findViewById(R.id.list), new ArrayList<String>());
		assertTrue(shown.toString(), shown.contains("东京塔") && !shown.contains("成田机场"));
	}

	@Test
	public void stopDetailShowsTheStayAndLeavesTheAlarmAlone() {
		TripInfoList.ActivityList stop = TripInfoDBHelper.getInstance().getActivityListInfo(month + "-06", null).get(0);
		stop.setBegintime("10:50:00");
		// Only the copy in memory changes: 10:50 to 11:10 is 20 minutes, 0.333 hours, shown to one
		// decimal as 0.3.
		stop.setEndtime("11:10:00");
		TripListDetailed detailed = Robolectric.buildActivity(TripListDetailed.class, new Intent().putExtra("DAY_CONTEXT", stop)).setup().get();
		assertEquals("0.3小时", ((TextView) detailed.findViewById(R.id.tv_difftime)).getText().toString());
		// 打开页面不改提醒，也不写库
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		// The stored begin time is still 10:00:00, so opening the screen wrote nothing back.
		assertEquals("10:00:00", TripInfoDBHelper.getInstance().getActivityListInfo(null, stop.getId()).get(0).getBegintime());
	}

	@Test
	public void deletedTripKeepsAnotherTripsStopsOnTheSameDay() {
		// A second trip with one stop on the 6th, the day T100 also uses.
		trip("T300", month + "-06");
		TripListActivity plan = dayPlan();
		plan.getNavigationBar().getRightBtn().performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_del).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, TripInfoDBHelper.getInstance().getTripInfoList("T100").size());
		List<TripInfoList.ActivityList> left = TripInfoDBHelper.getInstance().getActivityListInfo(month + "-06", null);
		assertEquals(1, left.size());
		// Only the other trip's stop is left on that day after T100 is deleted.
		assertEquals("T300-1", left.get(0).getPosition());
	}
}
