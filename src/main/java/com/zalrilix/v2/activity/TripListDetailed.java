/*
 * Shows one itinerary stop received under "DAY_CONTEXT", redraws its views on each resume, and
 * opens location or time edit screens for it. Flipping the switch writes the new on/off value
 * through TripInfoDBHelper and sends a broadcast. It then either cancels or schedules a wake-up
 * broadcast to TripAlarmReceiver through AlarmManager.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.service.TripAlarmReceiver;
import com.zalrilix.v2.util.TimeUtil;
import com.zalrilix.v2.util.Utils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class TripListDetailed extends NavigationActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	///行程列表中的行程信息
	static TripInfoList.ActivityList activityList; 
	//行程信息的地点类型图标
	ImageView img_location_type;
	//行程信息的地点
	TextView tv_position;
	//行程信息的地点的类型
	TextView tv_location_type;
	//抵达地点时间
	TextView tv_time;
	//停留时间
	TextView tv_difftime;
	//提醒时间
	TextView tv_alarm;
	//闹钟开关按钮
	ToggleButton toggleButton;
	//闹钟是否有提醒时间
	View layout_alarm;
	//行程信息中的地点修改
	View layout_location;
	//行程信息中活动修改
	View layout_time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			activityList = (TripInfoList.ActivityList)bundle.getSerializable("DAY_CONTEXT");
		}
		setContentView(R.layout.layout_triplist_detailed);
		init();
	}
	
	private void init(){
		img_location_type = (ImageView)findViewById(R.id.img_location_type);
		tv_position = (TextView)findViewById(R.id.tv_position);
		tv_location_type = (TextView)findViewById(R.id.tv_vehicle);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_difftime = (TextView)findViewById(R.id.tv_difftime);
		tv_alarm = (TextView)findViewById(R.id.tv_alarm);
		layout_alarm = (RelativeLayout)findViewById(R.id.layout_four);
		
		layout_location = (RelativeLayout)findViewById(R.id.layout_one);
		layout_location.setOnClickListener(this);
		layout_time = (RelativeLayout)findViewById(R.id.layout_three);
		layout_time.setOnClickListener(this);
		toggleButton = (ToggleButton)findViewById(R.id.toggleButton);
		// Any stored value other than 2 shows the switch as on. The listener is attached after
		// this, so the initial setChecked causes no database write or alarm change.
		if (activityList.alarm_on_off != 2) {
			toggleButton.setChecked(true);
		}else {
			toggleButton.setChecked(false);
		}
		toggleButton.setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Posting through the inherited handler defers refresh until onResume has returned. It
		// runs on every resume, including the return from the edit screens.
		this.handler.post(new Runnable() {

			@Override
			public void run() {
				//刷新Activity页面中的显示
				refresh();
			}
		});
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void initNavigationBar() {
		if (!activityList.getPosition().isEmpty()) {
			getNavigationBar().setTitleText(activityList.getPosition());
		}
		hideRight();
	}
	/**
	 * 刷新Activty页面中的显示
	 */
	@SuppressLint("NewApi")
	private void refresh(){
		tv_position.setText(activityList.getPosition());
		tv_location_type.setText(activityList.getContent());
		tv_time.setText(getResources().getString(R.string.arrival_time) + activityList.getBegintime());
		tv_difftime.setText(getDiffTime() + getResources().getString(R.string.hour));
		// When the alarm time is null, the layout's visibility is left as it was; an empty string
		// hides it.
		if (activityList.getmAlarm().getTime() != null) {
			if (!activityList.getmAlarm().getTime().isEmpty()) {
				layout_alarm.setVisibility(View.VISIBLE);
				tv_alarm.setText(getResources().getString(R.string.collection_time) + activityList.getBegintime());
			}else {
				layout_alarm.setVisibility(View.GONE);
			}
		}
		// A null type keeps 0 and gets the default icon. Integer.valueOf throws
		// NumberFormatException on non-numeric text. Codes 1 to 6 pick specific icons.
		int location_type = 0;
		if (activityList.getLocation_type() != null) {
			location_type = Integer.valueOf(activityList.getLocation_type());
		}
		switch (location_type) {
		case 1:
			img_location_type.setBackgroundResource(R.drawable.type_aircraft);
			break;
		case 2:
			img_location_type.setBackgroundResource(R.drawable.type_bus);
			break;
		case 3:
			img_location_type.setBackgroundResource(R.drawable.type_steamer);
			break;
		case 4:
			img_location_type.setBackgroundResource(R.drawable.type_grogshop);
			break;
		case 5:
			img_location_type.setBackgroundResource(R.drawable.type_restaurant);
			break;
		case 6:
			img_location_type.setBackgroundResource(R.drawable.type_attractions);
			break;
		default:
			img_location_type.setBackgroundResource(R.drawable.type_other_address);
			break;
		}
	}
	
	//活动结束时间减去开始时间
	private String getDiffTime(){
		Date btime = TimeUtil.stringToDate(activityList.getBegintime(), "HH:mm:ss");
		Date etime = TimeUtil.stringToDate(activityList.getEndtime(), "HH:mm:ss");
		// For example, 08:00:00 to 10:30:00 is 9,000,000 ms, which gives 2.5 hours. The "0.#"
		// pattern keeps at most one decimal and drops a zero fraction, so exactly 2 hours shows
		// "2".
		double num = (etime.getTime() - btime.getTime()) / 3600000.0;
		return new DecimalFormat("0.#").format(num);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.layout_one:
			bundle.putSerializable("ACTIVITY_LIST", activityList);
			openActivity(UpdateTripLocation.class, bundle);
			break;
		case R.id.layout_three:
			bundle.putSerializable("ACTIVITY_LIST", activityList);
			openActivity(UpdateTripTime.class, bundle);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked stores 1 and cancels the alarm; unchecked stores 2 and schedules it. The
		// database write and broadcast come first, so a setAlarm failure is only printed and the
		// stored value stays.
		if (isChecked) {
			updateTripAlarm(1);
			closeAlarm();
		}else {
			updateTripAlarm(2);
			try {
				setAlarm();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//更新数据库
	private void updateTripAlarm(int type){
		activityList.setAlarm_on_off(type);
		TripInfoDBHelper tHelper = new TripInfoDBHelper();
		tHelper.update(activityList, activityList.getDate());
		sendBrod();
	}
	//发送广播，更新闹钟的开关
	private void sendBrod(){
		Intent intent = new Intent();
		intent.setAction("com.zalrilix.lifenumber.TripListActivity");
		this.sendBroadcast(intent);
	}
	//设置定时任务
	private void setAlarm() throws Exception{
		// The parsed date and begin time give the day. Hour and minute are then set from the begin
		// time, and seconds and milliseconds are zeroed, so 09:45:30 fires at 09:45:00 on that
		// date.
		String[] time = activityList.getBegintime().split(":");
		long alarmTimes = Utils.ConverToDate(activityList.getDate() + " " + activityList.getBegintime()).getTime();
		Date dates = new Date(alarmTimes);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dates);
		calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time[0]));
		calendar.set(Calendar.MINUTE, Integer.valueOf(time[1]));
		calendar.set(Calendar.SECOND, 0);// 将秒置0
		calendar.set(Calendar.MILLISECOND, 0);// 将毫秒置0
		
		Intent intent = new Intent(this, TripAlarmReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ACTIVITY_LIST", activityList);
		intent.putExtras(bundle);
		// The request code is the stop's id. closeAlarm builds the same receiver intent with the
		// same code, so AlarmManager matches it and cancel removes this alarm. FLAG_UPDATE_CURRENT
		// replaces the extras of an existing one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,Integer.valueOf(activityList.getId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at that wall-clock time, and a time already past fires at
		// once.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}
	//取消闹钟
	private void closeAlarm(){
		Intent intent = new Intent(this, TripAlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,Integer.valueOf(activityList.getId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}
}
