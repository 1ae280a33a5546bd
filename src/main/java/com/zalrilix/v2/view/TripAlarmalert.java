/*
 * An activity that shows an alert for a trip stop taken from the ACTIVITY_LIST extra. The alert
 * gives the stop's begin time and position, with the alarm text on a second line when there is
 * one. The alert cannot be cancelled, and OK finishes the activity.
 */
package com.zalrilix.v2.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.activity.BaseActivity;
import com.zalrilix.v2.response.TripInfoList;

/**
 * 行程提醒：闹钟到时由 TripAlarmReceiver 打开，显示这一站的地点、时间与提醒内容
 */
public class TripAlarmalert extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TripInfoList.ActivityList activityList = (TripInfoList.ActivityList) getIntent().getSerializableExtra("ACTIVITY_LIST");
		String msg = "";
		if (activityList != null) {
			// Two spaces separate time and place; a missing extra leaves the message empty but the
			// dialog still shows.
			msg = activityList.getBegintime() + "  " + activityList.getPosition();
			// getmAlarm() is used without a check, so the stop must carry an alarm object.
			if (activityList.getmAlarm().getAlarm_content() != null) {
				msg += "\n" + activityList.getmAlarm().getAlarm_content();
			}
		}
		// setCancelable(false) stops back and outside touches from dismissing the alert, so OK is
		// what finishes the activity.
		new AlertDialog.Builder(this).setTitle(R.string.trip_alarm_title).setMessage(msg).setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
}
