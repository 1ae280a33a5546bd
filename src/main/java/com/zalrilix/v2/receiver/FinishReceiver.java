/*
 * Finishes the activity given at construction whenever any broadcast reaches it. Which broadcasts
 * arrive depends on the filter used when it is registered.
 */
package com.zalrilix.v2.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到 com.zalrilix.lifenumber.activity.finish 广播时关闭所注册的界面
 */
public class FinishReceiver extends BroadcastReceiver {

	private Activity activity;

	public FinishReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
