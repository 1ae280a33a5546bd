/*
 * Lets the user pick one trip from a list passed in as the TRIP_INFO extra and, on the right
 * navigation button, returns that trip as JSON to the calling activity. Tapping a row only records
 * its position and highlights it. onRightClick then calls toJsonStr, which reloads the trip, its
 * days and each day's activities from TripInfoDBHelper, nests them, wraps them with the current
 * user name and serializes the result with Gson. The JSON goes back under the MSG key with result
 * code TRIP_TYPE.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.adapter.SelectTripCalendarAdapter;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfo;
import com.zalrilix.v2.response.TripInfoList;

import java.util.List;

/**
 * 选择行程
 */
public class SelectTripCalendarActivity extends NavigationActivity {
	List<TripInfoList> tripInfoList;
	SelectTripCalendarAdapter adapter;
	ListView listView;
	/**
	 * Position of the chosen row. It stays 0 until a row is tapped, so sending without a tap uses
	 * the first trip.
	 */
	int item;
	/**
	 * Result code given to setResult so the caller can tell this result apart from others.
	 */
	public static int TRIP_TYPE = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			tripInfoList = (List<TripInfoList>) bundle.getSerializable("TRIP_INFO");
		}		
		setContentView(R.layout.layout_select_trip_calendar);
		init();
	}

	private void init() {
		adapter = new SelectTripCalendarAdapter(this, tripInfoList);
		listView=(ListView)findViewById(R.id.trip_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// notifyDataSetChanged redraws the rows so the new selectedPosition shows.
				adapter.selectedPosition=position;
				adapter.notifyDataSetChanged();
				item = position;
			}

		});
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.trip_list);
		navigationBar.setRightText(R.string.send);
		navigationBar.hideLeftText();
		navigationBar.hideRightImg();
	}

	@Override
	public void onRightClick() {
		// A missing or empty list leaves nothing to send, so a toast is shown and the screen stays
		// open.
		if(tripInfoList != null && !tripInfoList.isEmpty()){
		String msg = toJsonStr();
		Intent intent = new Intent();
		Bundle bundle  = new Bundle();
		bundle.putString("MSG", msg);
		intent.putExtras(bundle);
		setResult(TRIP_TYPE, intent);
		finish();
		}else{
			showShortToast(R.string.trip_no);
		}

	}
	
	private String toJsonStr() {
		TripInfoDBHelper tHelper = TripInfoDBHelper.getInstance();
		// Days and trip rows are both fetched by the chosen trip's id, which is why item must
		// point into tripInfoList.
		List<TripInfoList.Daylist> daylists = tHelper.getDayList(tripInfoList.get(item).getTripid());
		List<TripInfoList> lInfoLists = tHelper.getTripInfoList(tripInfoList.get(item).getTripid());
		TripInfoList.Alarm alarm = new TripInfoList.Alarm();
		
		for (int i = 0; i < daylists.size(); i++) {
			// Each day's activities are fetched by that day's date and appended to its
			// activitylist. The get and set of the alarm then writes back the value it just read.
			List<TripInfoList.ActivityList> activityList = tHelper.getActivityListInfo(daylists.get(i).getDate(), null);
			for (int j = 0; j < activityList.size(); j++) {
				daylists.get(i).activitylist.add(activityList.get(j));
				TripInfoList.Alarm pAlarm = daylists.get(i).activitylist.get(j).getmAlarm();
				daylists.get(i).activitylist.get(j).setmAlarm(pAlarm);
			}
		}
		// Every trip row with this id receives the same day list object, so all rows share one set
		// of days.
		for (int t = 0; t < lInfoLists.size(); t++) {
			lInfoLists.get(t).setDaylists(daylists);
		}		
		
		TripInfo.Data data = new TripInfo.Data();
		data.setUsername(Engine.getInstance().userName);
		
		TripInfo tInfo = new TripInfo();
		tInfo.setData(data);
		tInfo.getData().setlInfoLists(lInfoLists);
		Gson gson = new Gson();
		String json = gson.toJson(tInfo);
		Log.d("", "构建json="+json);
		return json;
	}

}
