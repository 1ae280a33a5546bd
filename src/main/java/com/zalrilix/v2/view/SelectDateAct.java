/*
 * A full-width date picker pinned to the bottom of the screen. It reads an optional "DATA" extra
 * and starts a WheelDate on that date, or on today. OK returns the picked date as a yyyy-MM-dd
 * string under "DATE" with RESULT_OK. Any other click closes the screen without a result.
 */
package com.zalrilix.v2.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.wheel.JudgeDate;
import com.zalrilix.v2.view.wheel.ScreenInfo;
import com.zalrilix.v2.view.wheel.WheelDate;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class SelectDateAct extends Activity implements OnClickListener {
	private Button btnOK, btnCancel;
	private WheelDate wheelDate;
	private ScreenInfo screenInfo;
	/**
	 * Holds the caller's "DATA" extra, or null when no extras came. onClick reuses it for the
	 * returned date.
	 */
	private String strDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timepicker);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			strDate = bundle.getString("DATA");
		}
		screenInfo = new ScreenInfo(SelectDateAct.this);
		// Stretches the window to full width and moves it to the bottom, so the picker sits like a
		// sheet under the caller.
		LayoutParams layout = getWindow().getAttributes();
		layout.width = LayoutParams.FILL_PARENT;
		layout.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(layout);
		init();
	}

	private void init() {
		btnCancel = (Button) (this.findViewById(R.id.btnCancel));
		btnCancel.setOnClickListener(this);
		btnOK = (Button) (this.findViewById(R.id.btnOK));
		btnOK.setOnClickListener(this);
		wheelDate = new WheelDate(findViewById(R.id.timePicker1));
		// The screen height is handed to the wheel before initDateTimePicker runs.
		wheelDate.screenheight = screenInfo.getHeight();
		// The calendar starts at the current time. It is replaced only when strDate passes
		// JudgeDate.isDate for yyyy-MM-dd; for example, "2020-03-05" gives year 2020, month 2 and
		// day 5. A string that fails the check keeps today.
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(strDate, "yyyy-MM-dd")) {
			try {
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				calendar.setTime(formatter.parse(strDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed to the wheel unchanged, so March arrives as
		// 2.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelDate.initDateTimePicker(year, month, day);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			strDate = wheelDate.getTime();
			// The wheel's text is normalised by Utils.formatDate to yyyy-MM-dd before it is
			// returned.
			strDate = Utils.formatDate(strDate, "yyyy-MM-dd");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("DATE", strDate);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;

		// Cancel, or any other view, finishes without calling setResult, so the caller gets
		// RESULT_CANCELED.
		default:
			finish();
			break;
		}
	}
}
