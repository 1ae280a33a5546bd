/*
 * Edits the begin and end times of one trip activity, received as the "ACTIVITY_LIST" extra. Each
 * button opens a 24-hour TimePickerDialog seeded from its Calendar, and the listener writes the
 * picked hour and minute back and shows the result as HH:mm:ss. Saving requires both buttons to
 * have text and the end to be after the start. The times are then stored and the shared activity
 * list is reloaded as in the location screen. The trip list broadcast is sent after either
 * outcome.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfoList;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UpdateTripTime extends NavigationActivity implements
		View.OnClickListener {
	Button ed_start, ed_end;
	Calendar dateStart;
	Calendar dateEnd;
	TripInfoList.ActivityList aList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			aList = (TripInfoList.ActivityList) bundle
					.getSerializable("ACTIVITY_LIST");
		}
		setContentView(R.layout.layout_update_trip_time);

		dateStart = Calendar.getInstance();
		// Both calendars share one creation instant, so they differ only by the hours and minutes
		// picked. The seconds of that instant appear in the text; for example, created at
		// 08:12:47, picking 09:30 shows "09:30:47".
		dateEnd = (Calendar) dateStart.clone();
		init();
	}

	private void init() {
		ed_start = (Button) findViewById(R.id.ed_start);
		ed_start.setHint(R.string.tv_start_time);
		ed_start.setOnClickListener(this);
		ed_end = (Button) findViewById(R.id.ed_end);
		ed_end.setHint(R.string.tv_end_time);
		ed_end.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.trip_time);
		navigationBar.setRightText(R.string.save);
	}

	@SuppressLint("NewApi")
	@Override
	public void onRightClick() {
		// The buttons start with hints only, so their text stays empty until a time is picked in
		// each dialog.
		if (ed_start.getText().toString().isEmpty()
				|| ed_end.getText().toString().isEmpty()) {
			showShortToast(R.string.please_input_trip_time);
			return;
		}
		saveTimes();
	}

	/**
	 * Updates only the hour and minute of dateStart; the date and seconds stay as created.
	 */
	TimePickerDialog.OnTimeSetListener tStart = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			dateStart.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dateStart.set(Calendar.MINUTE, minute);
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
			ed_start.setText(sdf2.format((dateStart.getTime())));
		}
	};
	TimePickerDialog.OnTimeSetListener tEnd = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			dateEnd.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dateEnd.set(Calendar.MINUTE, minute);
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
			ed_end.setText(sdf2.format(dateEnd.getTime()));
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ed_start:
			TimePickerDialog tDialog = new TimePickerDialog(this, tStart,
					dateStart.get(Calendar.HOUR_OF_DAY),
					dateStart.get(Calendar.MINUTE), true);
			tDialog.show();
			break;

		case R.id.ed_end:
			TimePickerDialog tDialog1 = new TimePickerDialog(this, tEnd,
					dateEnd.get(Calendar.HOUR_OF_DAY),
					dateEnd.get(Calendar.MINUTE), true);
			tDialog1.show();
			break;
		default:
			break;
		}

	}

	private void saveTimes() {
		// Strictly greater, so equal times are rejected. For example, a start of 09:30 and an end
		// of 09:15 give a negative difference, and the difftime toast is shown.
		if (dateEnd.getTimeInMillis() - dateStart.getTimeInMillis() > 0) {
			aList.setBegintime(ed_start.getText().toString());
			aList.setEndtime(ed_end.getText().toString());
			TripInfoDBHelper tHelper = new TripInfoDBHelper();
			tHelper.update(aList, aList.getDate());
			Engine.getInstance().activityLists.clear();
			tHelper.getActivityList(aList.getDate());
			TripListDetailed.activityList = aList;
			showShortToast(R.string.modifySucc);
			finish();
		} else {
			showShortToast(R.string.difftime_dialog);
		}
		// Runs after both branches, including the rejected one, which keeps the screen open.
		sendBrod();
	}

	private void sendBrod() {
		Intent intent = new Intent();
		intent.setAction("com.zalrilix.lifenumber.TripListActivity");
		sendBroadcast(intent);
	}

}
