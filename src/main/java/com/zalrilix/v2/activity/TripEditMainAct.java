/*
 * Shows one trip activity, loaded from the trip database by the "ID" extra, as rows for time,
 * place, content and alarm. Tapping a row opens TripEditAct for that field, passing the current
 * activity. An edited copy returned with RESULT_OK replaces the local one and brings up the save
 * button. Saving writes the activity back through TripInfoDBHelper.update and closes the screen
 * with RESULT_OK.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.view.FormsArrawsRightButton;

public class TripEditMainAct extends NavigationActivity implements View.OnClickListener{

	FormsArrawsRightButton tvTime;
	FormsArrawsRightButton tvAddress;
	FormsArrawsRightButton tvConnect;
	FormsArrawsRightButton tvAlarm;
	TextView alarm;
		
	TripInfoDBHelper tHelper;
	String id;
	TripInfoList.ActivityList activityList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tHelper = TripInfoDBHelper.getInstance();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			id = bundle.getString("ID");
			// Only the first match from getActivityListInfo is kept. refresh reads activityList
			// without checking for null, so it has to be loaded here before init runs.
			activityList = tHelper.getActivityListInfo(null,id).get(0);
		}
		// The layout must be set before init, because init looks up every row with findViewById.
		setContentView(R.layout.layout_trip_edit_main);
		init();
	}
	private void init(){
		tvTime = (FormsArrawsRightButton) findViewById(R.id.layout_time);
		tvTime.setOnClickListener(this);
		tvAddress = (FormsArrawsRightButton) findViewById(R.id.layout_address);
		tvAddress.setOnClickListener(this);
		tvConnect = (FormsArrawsRightButton) findViewById(R.id.layout_connect);
		tvConnect.setOnClickListener(this);
		tvAlarm = (FormsArrawsRightButton) findViewById(R.id.layout_alarm);
		tvAlarm.setOnClickListener(this);
		alarm = (TextView) findViewById(R.id.tv_alarm);
		refresh(1);
	}
	
	// type 2 means the entry was edited, so the save button is shown
	private void refresh(int type){
		// The view updates are posted through the inherited handler instead of being applied
		// straight away.
		handler.post(new Runnable() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void run() {
				// The time row shows begin and end joined by a dash, for example "09:00-10:30".
				tvTime.setLeftText(activityList.getBegintime()+"-"+activityList.getEndtime());
				tvAddress.setLeftText(activityList.getPosition());
				tvConnect.setLeftText(activityList.getContent());
				// The alarm row and its label appear only when the alarm has a time. Otherwise
				// both are GONE.
				if(activityList.getmAlarm().getTime()!=null){
					alarm.setVisibility(View.VISIBLE);
					tvAlarm.setVisibility(View.VISIBLE);
					tvAlarm.setLeftText(activityList.getmAlarm().getTime());
					tvAlarm.showRightText();
					tvAlarm.setRightTextColor(R.color.grey3);
					// An on/off value of exactly 2 shows the "on" text. Any other value shows
					// "off".
					if(activityList.getAlarm_on_off()!=2)
						tvAlarm.setRightText(R.string.tv_trip_alarm_off);
					else
						tvAlarm.setRightText(R.string.tv_trip_alarm_on);	
				}else{
					alarm.setVisibility(View.GONE);
					tvAlarm.setVisibility(View.GONE);
				}
				if(type == 2){
					getNavigationBar().showRight();
					getNavigationBar().showRightText();
					getNavigationBar().setRightText(R.string.save);
					getNavigationBar().hideRightImg();
				}
			}
		});
	}
	
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_edit_trip);
		getNavigationBar().hideLeftText();
		// The right button stays hidden until refresh(2) shows it as the save button.
		hideRight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_time:
			showIntent(TripEditAct.TYPE_TIME);
			break;
		case R.id.layout_address:
			showIntent(TripEditAct.TYPE_ADDS);
			break;
		case R.id.layout_connect:
			showIntent(TripEditAct.TYPE_CONNECT);
			break;
		case R.id.layout_alarm:
			showIntent(TripEditAct.TYPE_ALARM);
			break;
		default:
			break;
		}
	}

	/**
	 * Each row sends the whole current activity, serialized under "STR_MSG", together with the
	 * field type. The request code is always 0, and onActivityResult switches only on the result
	 * code.
	 */
	private void showIntent(int type){
		Intent intent = new Intent(this, TripEditAct.class);
		Bundle bundle = new Bundle();
		bundle.putInt("TYPE", type);
		bundle.putSerializable("STR_MSG",activityList );
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			if(data!=null){
				// The returned object replaces the whole local activity, so every row is redrawn
				// from it.
				activityList = (TripInfoList.ActivityList) data.getExtras().getSerializable("RESULT_DATA");
				refresh(2);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onRightClick() {
		try {
			// The update is keyed by the activity's own date. On any exception an error toast is
			// shown and the screen stays open, so the edits are not lost.
			tHelper.update(activityList, activityList.getDate());
			showShortToast(R.string.tv_group_info_ok);
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			showShortToast(R.string.tv_group_info_error);
		}
	}
	
}
