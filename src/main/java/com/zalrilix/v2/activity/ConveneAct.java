/*
 * Lets the user type a note, pick an hour and minute for it, and send both back to the calling
 * activity as one string. The time label starts at the current time from Utils.GetDate. Tapping
 * its row opens a 24-hour picker seeded from the shared calendar, and the picker's callback stores
 * the choice in that calendar and reformats the label. The Send button in the navigation bar reads
 * the label and the text together, so the result carries whatever the label shows at that moment.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ConveneAct extends NavigationActivity implements View.OnClickListener{
	
	EditText fText;
	/**
	 * Passed as the result code itself, not as RESULT_OK, so a caller must compare against 9001 in
	 * its result handler.
	 */
	public static final int CONVENE_TYPE = 9001;
	RelativeLayout relativeLayout2;

	TextView tvTime;
	Calendar calendar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_convene);
		// Created before any picker can open; the picker reads its hour and minute from it, and
		// the time callback writes back into it.
		calendar = Calendar.getInstance();
		init();
	}
	
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_convene);
		setRightText(R.string.send);
		getNavigationBar().hideRightImg();
		getNavigationBar().hideLeftText();
	}

	
	private void init(){
		String nowTime = Utils.GetDate(0,"HH:mm");
		fText = (EditText) findViewById(R.id.context);
		fText.setHint(R.string.tv_convene_detail);
		fText.clearFocus();	
		relativeLayout2 = (RelativeLayout)findViewById(R.id.relativeLayout2);
		relativeLayout2.setOnClickListener(this);
		tvTime = (TextView)findViewById(R.id.tv_time);
		tvTime.setText(nowTime);
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public void onRightClick() {
		if(!fText.getText().toString().isEmpty()){	
			// Label and text are joined with a tab, so label 09:30 and text "meet" give
			// "09:30\tmeet".
			String content = tvTime.getText().toString()+"\t"+fText.getText().toString();
			Intent intent = new Intent();
			Bundle b = new Bundle();	
			b.putString("CONTENT", content);
			intent.putExtras(b);
			this.setResult(CONVENE_TYPE, intent);
			finish();
		}else{
			showShortToast(R.string.enterContent);
		}	
	}
	
	private void showTimePickerDialog() {
		new TimePickerDialog(this, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true).show();
	}

	DatePickerDialog.OnDateSetListener dSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			refreshTime(2);
		}

	};

	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			refreshTime(1);
		}
	};

	@SuppressLint("SimpleDateFormat")
	private void refreshTime(int type) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		switch (type) {
		case 1:
			tvTime.setText(sdf.format(calendar.getTime()));
			break;
			
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout2:
			showTimePickerDialog();
			break;
		default:
			break;
		}
	}
}
