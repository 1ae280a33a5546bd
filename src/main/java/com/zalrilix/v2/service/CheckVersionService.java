/*
 * Checks the server for a newer app version each time the service is started, and reacts on a
 * worker thread. onStart stores the optional "ACTION" extra in a field, then starts a CheckThread,
 * which fetches the version from the host chosen by the engine's country code. If the update flag
 * is "0" and the action is "NO_NEW_VER_ALERT", a centred toast is shown on the main thread. If the
 * flag is "1", the thread either broadcasts the app_update action or opens UpdateDialog with the
 * response. The service stops itself when the thread finishes.
 */
package com.zalrilix.v2.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.response.GetAppVersion;
import com.zalrilix.v2.view.MyAlertDialog;
import com.zalrilix.v2.view.UpdateDialog;

public class CheckVersionService extends Service {

	MyAlertDialog aDialog;
	private CheckThread cThread;
	/**
	 * CheckThread reads this after onStart has returned, so a later start that overwrites it can
	 * change what a thread that is still running sees.
	 */
	private String action=null;
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	@Override
	public void onCreate() {
		
		
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
		// A null intent leaves action unchanged (null on a first start), which skips the
		// no-new-version toast and routes flag "1" to the dialog branch.
		if(intent!=null)
		action=intent.getStringExtra("ACTION");
		
		// Each start spawns its own thread, so the network request stays off the main thread.
		cThread=new CheckThread();
		cThread.start();
		
		
	}
	
	
	
	
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	
	class CheckThread extends Thread {
		public void run() {

		
			
			String cc= Engine.getInstance().getCC();
			String host = ReleaseConfig.getUrl(cc);
			GetAppVersion getAppVersion = Engine.getInstance().getAppVersionRequest(host);
			if (getAppVersion == null) {
				// No response at all: stop without showing anything.
				CheckVersionService.this.stopSelf();
			} else {
				if (getAppVersion.getResponseInfo().isSuccess()) {
					if(getAppVersion.getResponseInfo().getUpdateflag().equals("0")&&action!=null){
						if(action.equals("NO_NEW_VER_ALERT")){
							// The Toast and TextView are built inside a Runnable posted to the
							// main looper because this code runs on CheckThread.
							new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() { // 在主线程显示
							TextView tv=new TextView(getApplicationContext());
							tv.setText(R.string.tv_new_version_no);
							tv.setTextColor(Color.WHITE);
							tv.setTextSize(20);
							tv.setBackgroundResource(R.drawable.update_alert);
							tv.setPadding(50, 22, 50, 22);
							Toast toast=new Toast(getApplicationContext());
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setView(tv);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.show();
							}});
						}	
							
						
					}
						
					if (getAppVersion.getResponseInfo().getUpdateflag().equals("1")) {
						
						
						// Putting the constant first keeps a null action from throwing; a null
						// action falls through to the dialog.
						if ("com.zalrilix.lifenumber.app_update".equals(action)) {
							
							Intent intent = new Intent("com.zalrilix.lifenumber.app_update");
							sendBroadcast(intent);
						} else {
							
							Intent intent = new Intent(
									CheckVersionService.this, UpdateDialog.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("GetAppVersion",
									getAppVersion);
							// A Service context can only start an activity in a new task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtras(bundle);

							startActivity(intent);
						}
					}

				}
				if (aDialog != null)
					aDialog.dismiss();
				// Reached for failed responses and for every flag value, so the service always
				// stops once a response arrives.
				CheckVersionService.this.stopSelf();
			}

		
	}
}
}
