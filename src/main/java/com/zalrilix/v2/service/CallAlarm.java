/*
 * Posts a notification when the alarm broadcast arrives. The intent must carry alarm_msg as a
 * three-element array (date, time, text) and a TraMessage whose id becomes the notification id.
 */
package com.zalrilix.v2.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.response.TraMessage;

/**
 * 闹钟消息到时（SetAlarmAdapter 用 AlarmManager 定时）：在通知栏提醒，"alarm_msg" 为 日期、时间、内容
 */
public class CallAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String[] alarmMsg = intent.getStringArrayExtra("alarm_msg");
		TraMessage message = (TraMessage) intent.getSerializableExtra("message");
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// This runs on every alarm, but registering an existing channel id again does not create a
		// second channel.
		nm.createNotificationChannel(new NotificationChannel("alarm", context.getString(R.string.set_alarm),
				NotificationManager.IMPORTANCE_HIGH));
		Notification notification = new Notification.Builder(context, "alarm").setSmallIcon(R.drawable.default_icon)
				.setContentTitle(alarmMsg[2]).setContentText(alarmMsg[0] + " " + alarmMsg[1]).setAutoCancel(true).build();
		// Because the notification id is the message id, a later alarm for the same message
		// replaces the earlier notification.
		nm.notify(message.getId(), notification);
	}
}
