/*
 * Lists every stored trip in a swipe list built from TripInfoDBHelper.getTripInfoList. Tapping a
 * trip opens TripDetailsAct with that trip's id. The swiped-open right button asks for
 * confirmation, then deletes the trip and reloads the whole list from the database. The right
 * button in the navigation bar opens the travel calendar.
 */
package com.zalrilix.v2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.adapter.NavigationBaseAdapter;
import com.zalrilix.v2.adapter.TripsListAdapter;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.view.DialogManager;
import com.zalrilix.v2.widget.SwipeListView;

import java.util.List;

public class TripListAct extends NavigationActivity implements AdapterView.OnItemClickListener, NavigationBaseAdapter.onRightItemClickListener {

	SwipeListView lSlideLeft;
	TripsListAdapter tAdapter;
	
	TripInfoDBHelper tHelper;
	
	List<TripInfoList> lInfoLists;
	List<TripInfoList.Daylist> daylists;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_trip_list);
		tHelper = TripInfoDBHelper.getInstance();
		lInfoLists = tHelper.getTripInfoList();
		init();
		
	}
	
	private void init(){
		lSlideLeft = (SwipeListView) findViewById(R.id.trip_list);
		// The adapter gets the list's right-view width so the swiped-open button matches the
		// list's swipe distance.
		tAdapter = new TripsListAdapter(this, lInfoLists, lSlideLeft.getRightViewWidth());
		lSlideLeft.setAdapter(tAdapter);
		lSlideLeft.setOnItemClickListener(this);
		tAdapter.setOnRightItemClickListener(this);
	}
	
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.trip_list);
		getNavigationBar().hideLeftText();
		getNavigationBar().setRightText(R.string.travel_calendar);
		if(lInfoLists == null){
			hideRight();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle=new Bundle();
		// The list position indexes lInfoLists directly, so the adapter must show the same list in
		// the same order.
		bundle.putString("TRIP_INFO",lInfoLists.get(position).tripid);
		openActivity(TripDetailsAct.class, bundle);
	}

	@Override
	public void onRightItemClick(View v, int position) {
		showDialogDel(this, lInfoLists.get(position));
	}
	
	private void showDialogDel(Context mContext, final TripInfoList tList){
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// After the delete, the list is read again from the database instead of
					// dropping one item locally.
					TripInfoDBHelper.getInstance().deleteTripInfo(tList.getTripid());
					lInfoLists = tHelper.getTripInfoList();
					// The adapter keeps its own reference to the list, so the new list must be
					// assigned to it before notifyDataSetChanged. Otherwise the adapter would keep
					// showing the old rows.
					tAdapter.lInfoLists = lInfoLists;
					tAdapter.notifyDataSetChanged();
				}
			}
		};
		DialogManager.createMessageDialog2(onClickListener, mContext, mContext
				.getResources().getString(R.string.del_trip_dialog_msg)).show();
	}

	// 行程读出后才知道有没有行程（initNavigationBar 时还没有读）：有行程时显示右上角的行程日历
	@Override
	protected void onResume() {
		super.onResume();
		if (!lInfoLists.isEmpty())
			getNavigationBar().showRight();
	}

	@Override
	public void onRightClick() {
		openActivity(TravelCalendarActivity.class);
	}
}
