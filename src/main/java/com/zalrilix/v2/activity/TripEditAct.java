/*
 * Edits one field group of a trip activity, passed in as a serialized TripInfoList.ActivityList
 * under STR_MSG, with the TYPE extra choosing time, address, content or alarm. refresh shows only
 * the section for that type and fills it from the activity object. The time pickers and the alarm
 * toggle write straight into that object. The right navigation button copies the text fields into
 * it and returns it as RESULT_DATA with RESULT_OK.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.util.ViewUtil;
import com.zalrilix.v2.view.FormsArrawsRightButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TripEditAct extends NavigationActivity implements
				View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Values of the TYPE extra. They choose both the visible section in refresh and the title in
	 * setBarTitle.
	 */
	public static final int TYPE_TIME = 1;
	public static final int TYPE_ADDS = 2;
	public static final int TYPE_CONNECT = 3;
	public static final int TYPE_ALARM = 4;
	/**
	 * Shared by all three time pickers, so each picker opens at the last time chosen in any of
	 * them. Before any choice it holds the current time.
	 */
	Calendar dateAndTime;
	int type;
	TripInfoList.ActivityList  activityList;
	FormsArrawsRightButton tvBeginTime, tvEndTime, tvAlarmTime, tvAlarmType;
	EditText edAddress,edAlarmContent;
	View timeView, addressView, trip_alarm;
	TextView tvExplain;
	ToggleButton toggleButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("TYPE");
			activityList=(TripInfoList.ActivityList) bundle.getSerializable("STR_MSG");
		}
		setContentView(R.layout.layout_trip_edit_act);
		init();		
		dateAndTime=Calendar.getInstance();
	}

	private void init() {
		tvBeginTime = (FormsArrawsRightButton) findViewById(R.id.layout_begin_time);
		tvBeginTime.setOnClickListener(this);
		tvEndTime = (FormsArrawsRightButton) findViewById(R.id.layout_end_time);
		tvEndTime.setOnClickListener(this);
		tvAlarmTime = (FormsArrawsRightButton) findViewById(R.id.layout_alarm_time);
		tvAlarmTime.setOnClickListener(this);
		tvAlarmType= (FormsArrawsRightButton) findViewById(R.id.layout_alarm_type);
		edAddress = (EditText) findViewById(R.id.ed_address);
		edAlarmContent=(EditText) findViewById(R.id.ed_alarm_content);
		timeView = findViewById(R.id.trip_time);
		addressView = findViewById(R.id.trip_address);
		trip_alarm= findViewById(R.id.trip_alarm);
		tvExplain=(TextView)findViewById(R.id.tv_explain);
		if(activityList!=null){
			refresh();			
		}
	}

	private void refresh() {
		// refresh re-applies every field for the current type from activityList. Anything typed
		// but not yet copied into activityList is overwritten, which is why timeSetListener3 saves
		// the alarm text first.
		handler.post(new Runnable() {
			@SuppressLint("ResourceAsColor")
			public void run() {
				switch (type) {
				case TYPE_TIME:
					timeView.setVisibility(View.VISIBLE);	
					tvBeginTime.setLeftText(activityList.getBegintime());
					tvEndTime.setLeftText(activityList.getEndtime());
					break;
				case TYPE_ADDS:
					addressView.setVisibility(View.VISIBLE);
					edAddress.setText(activityList.getPosition());
					break;
				// Content editing reuses the address section and field with a different
				// explanation text, so onRightClick stores edAddress into content for this type.
				case TYPE_CONNECT:
					addressView.setVisibility(View.VISIBLE);
					tvExplain.setText(R.string.tv_trip_connect);
					edAddress.setText(activityList.getContent());
					ViewUtil.setEditCursorEnd(edAddress);
					break;
				case TYPE_ALARM:
					trip_alarm.setVisibility(View.VISIBLE);
					edAlarmContent.setText(activityList.getmAlarm().getAlarm_content());
					tvAlarmTime.setLeftText(R.string.trip_time);
					tvAlarmTime.showRightText();
					tvAlarmTime.setRightText(activityList.getmAlarm().getTime());
					tvAlarmTime.setRightTextColor(R.color.grey3);
					tvAlarmType.setLeftText(R.string.tv_alarm);
					tvAlarmType.hideImg();
					tvAlarmType.showRightToggleButton();
					toggleButton=tvAlarmType.getRightToggleButton();
					toggleButton.setOnCheckedChangeListener(TripEditAct.this);
					// An on/off value of 1 leaves the toggle unchecked and any other value checks
					// it. Because the listener is already registered, checking it fires
					// onCheckedChanged, so a stored 0 is rewritten as 2.
					if(activityList.getAlarm_on_off()==1){
						toggleButton.setChecked(false);						
					}else{
						toggleButton.setChecked(true);
					}
					ViewUtil.setEditCursorEnd(edAlarmContent);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void initNavigationBar() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setTitle(setBarTitle(type));
				getNavigationBar().hideLeftText();
				getNavigationBar().setRightText(R.string.ok);
				getNavigationBar().hideRightImg();
			}
		});
	}

	/**
	 * Returns null for any type outside the four constants.
	 */
	public String setBarTitle(int type) {
		String strTitle = null;
		switch (type) {
		case TYPE_TIME:
			strTitle = getString(R.string.tv_edit_time);
			break;
		case TYPE_ADDS:
			strTitle = getString(R.string.tv_edit_address);
			break;
		case TYPE_CONNECT:
			strTitle = getString(R.string.tv_trip_connect);
			break;
		case TYPE_ALARM:
			strTitle = getString(R.string.clock);
			break;
		}
		return strTitle;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_begin_time:
			// The begin, end and alarm time rows open the same 24-hour picker and differ only in
			// which listener stores the result.
			new TimePickerDialog(this, timeSetListener,
					dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), true).show();
			break;
		case R.id.layout_end_time:
			new TimePickerDialog(this, timeSetListener2, 
					dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), true).show();
			break;
		case R.id.layout_alarm_time:
			new TimePickerDialog(this, timeSetListener3, 
					dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), true).show();
			break;
		}
	}
	  TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		  @Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				        dateAndTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
				        dateAndTime.set(Calendar.MINUTE,minute);
				        // Times are stored as HH:mm:ss with seconds from dateAndTime, e.g. picking
				        // 9:05 stores "09:05:xx". The view is then refreshed to show the new
				        // value.
				        SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
				        activityList.setBegintime(sdf.format(dateAndTime.getTime()));
				        refresh();
				    }
	  };
	  TimePickerDialog.OnTimeSetListener timeSetListener2 = new TimePickerDialog.OnTimeSetListener() {
		  @Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				        dateAndTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
				        dateAndTime.set(Calendar.MINUTE,minute);
				        SimpleDateFormat sdf2=new SimpleDateFormat("HH:mm:ss");
				        activityList.setEndtime(sdf2.format(dateAndTime.getTime()));
				        refresh();
				    }
	  };
	  TimePickerDialog.OnTimeSetListener timeSetListener3 = new TimePickerDialog.OnTimeSetListener() {
		  @Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				        dateAndTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
				        dateAndTime.set(Calendar.MINUTE,minute);
				        SimpleDateFormat sdf3=new SimpleDateFormat("HH:mm:ss");				        
				        activityList.getmAlarm().setTime(sdf3.format(dateAndTime.getTime()));
				        // Saves the typed alarm text before refresh rewrites edAlarmContent from
				        // activityList.
				        activityList.getmAlarm().setAlarm_content(edAlarmContent.getText().toString());
				        refresh();
				    }
	  };

	@Override
	public void onRightClick() {
		// The time type has no case here because both times were already written by the picker
		// listeners.
		switch (type) {
		case TYPE_ADDS:
			activityList.setPosition(edAddress.getText().toString());
			break;
		case TYPE_CONNECT:
			activityList.setContent(edAddress.getText().toString());
			break;
		case TYPE_ALARM:
			activityList.getmAlarm().setAlarm_content(edAlarmContent.getText().toString());
			break;
		}
		// The edited object goes back as RESULT_DATA; TripDetailsAct.onActivityResult reacts only
		// to RESULT_OK by reloading from the database.
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("RESULT_DATA", activityList);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked maps to 2 and unchecked to 1, matching how refresh reads the value back.
		if(buttonView==toggleButton){
			if(isChecked){
				activityList.setAlarm_on_off(2);
			}else{
				activityList.setAlarm_on_off(1);
			}
		}
	}
}
