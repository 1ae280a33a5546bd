/*
 * Edits the location of one trip activity, received as the "ACTIVITY_LIST" extra. The current
 * position is shown as a hint. On save, the typed position is stored, the database row for the
 * activity's date is updated, the engine's shared activity list is reloaded for that date, and the
 * edited item is published through TripListDetailed. A broadcast then goes to the trip list and
 * the screen closes.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.view.FormsEditText;

public class UpdateTripLocation extends NavigationActivity {
	FormsEditText fEditText;
	TripInfoList.ActivityList aList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			aList = (TripInfoList.ActivityList) bundle
					.getSerializable("ACTIVITY_LIST");
		}
		setContentView(R.layout.layout_update_trip_location);
		init();
	}

	private void init() {
		fEditText = (FormsEditText) findViewById(R.id.layout_ed);
		// The extra is required, because aList is dereferenced here.
		fEditText.setHintViewText(aList.getPosition());
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_trip_location);
		navigationBar.setRightText(R.string.save);
	}

	@SuppressLint("NewApi")
	@Override
	public void onRightClick() {
		if (fEditText.getTextView().isEmpty()) {
			showShortToast(R.string.please_input_trip_location);
			return;
		}
		saveLocation();
	}

	private void saveLocation() {
		aList.setPosition(fEditText.getTextView());
		TripInfoDBHelper tHelper = new TripInfoDBHelper();
		tHelper.update(aList, aList.getDate());
		// The shared list is emptied before getActivityList reloads the entries for the same date.
		Engine.getInstance().activityLists.clear();
		tHelper.getActivityList(aList.getDate());
		// Static handoff that lets TripListDetailed see the edited activity.
		TripListDetailed.activityList = aList;
		showShortToast(getResources().getString(R.string.modifySucc));
		sendBrod();
		finish();
	}

	private void sendBrod() {
		Intent intent = new Intent();
		intent.setAction("com.zalrilix.lifenumber.TripListActivity");
		sendBroadcast(intent);
	}

}
