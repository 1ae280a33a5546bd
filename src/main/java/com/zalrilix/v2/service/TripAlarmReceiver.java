/*
 * Forwards an alarm broadcast to the TripAlarmalert screen, copying the "ACTIVITY_LIST" extra into
 * a new bundle under the same key.
 */
package com.zalrilix.v2.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.view.TripAlarmalert;

public class TripAlarmReceiver extends BroadcastReceiver {

	/**
	 * Kept in a field, so an intent without extras forwards whatever this instance last stored
	 * (null at first).
	 */
	TripInfoList.ActivityList activityList;
	@Override
	public void onReceive(Context ctx, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null)
			activityList = (TripInfoList.ActivityList) bundle.getSerializable("ACTIVITY_LIST");
		Intent openDialog = new Intent(ctx, TripAlarmalert.class);
		Bundle b = new Bundle();
		b.putSerializable("ACTIVITY_LIST", activityList);
		// 通过Bundle对象存储需要传递的数据
		// 把bundle对象assign给Intent
		openDialog.putExtras(b);
		// A receiver context can only start an activity in a new task.
		openDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(openDialog);

	}

}
