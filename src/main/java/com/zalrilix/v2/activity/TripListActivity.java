/*
 * Shows the days of one trip, named by the "TRIP_ID" extra, in an expandable list where each group
 * is a day and each child is one of its activities. getActivityLists loads the days and refills
 * the shared Engine activity list, and the adapter reads both. The navigation bar's "more" button
 * toggles a popup with collect and delete. Collect serializes the trip into a saved file plus a
 * collection record. Delete removes the trip, its days and its activities. A broadcast with this
 * activity's action reloads the list, and the back key opens the travel calendar instead of
 * closing.
 */
package com.zalrilix.v2.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.adapter.TripListAdapter;
import com.zalrilix.v2.db.MyCollectionDBHelper;
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.model.MyCollection;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TripListActivity extends NavigationActivity{
	
	/**
	 * trip_id is static, so every instance shares it. It is set in onCreate and read by the
	 * receiver, delTrip, saveTrip and isCollection.
	 */
	static String trip_id;
	PopupWindow pWindow;
	TripListAdapter adapter;
	ExpandableListView mExpandableListView;
	TripListReceiver tListReceiver;
	Dialog dialog;
	
	StringBuffer cContext;
	private LinearLayout layout_pWindow;
	
	/**
	 * The list starts empty, so init and initNavigationBar still work when no extras are given.
	 * getActivityLists later replaces this reference with a new list.
	 */
	List<TripInfoList.Daylist> daylist=new ArrayList<TripInfoList.Daylist>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			trip_id  = bundle.getString("TRIP_ID");
			getActivityLists(trip_id);
		}
		
		setContentView(R.layout.layout_triplist);
		init();
	}
	
	private void init(){
		// The adapter holds the current daylist object and the shared Engine activity list.
		// Because reloading assigns a new daylist, the receiver builds a new adapter.
		adapter = new TripListAdapter(this, daylist, Engine.getInstance().activityLists);
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView1);
		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setOnTouchListener(onListener);
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Bundle bundle=new Bundle();
				// The child is taken from the day's own activity list, not from the Engine list,
				// and is sent serialized to TripListDetailed.
				bundle.putSerializable("DAY_CONTEXT", daylist.get(groupPosition).getActivityLists().get(childPosition));
				openActivity(TripListDetailed.class, bundle);
				return false;
			}
		});
	}
	
	@Override
	protected void initNavigationBar() {
		// The title comes from the first day's trip description, and is set only when at least one
		// day exists.
		if(daylist.size()>0)
		setTitle(daylist.get(0).getTripdesc());
		getNavigationBar().setRightBackground(R.drawable.trip_top_right_bt_bg); 
		setRightText(R.string.more);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs many times, but the null check means the receiver is registered only once
		// per instance. It is unregistered in onDestroy.
		if(tListReceiver == null){
			tListReceiver = new TripListReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.zalrilix.lifenumber.TripListActivity");
			registerReceiver(tListReceiver, intentFilter);
		}
	}
	@Override
	public void onRightClick() {
		// A null pWindow means no popup is open. dismissPopWindos sets it back to null, so the
		// next click opens it again.
		if(pWindow == null)
			showPopupWindow(getNavigationBar().getRightBtn());
		else
			dismissPopWindos();
	}
	
	public void getActivityLists(String tripId){
		TripInfoDBHelper tHelper = TripInfoDBHelper.getInstance();
		daylist = tHelper.getDay(tripId);
		if(daylist.size()>0){
			// The shared activity list is cleared only when days were found. An empty result
			// leaves the previous activities in place. The return value of getActivityList is not
			// kept here.
			Engine.getInstance().activityLists.clear();
			for (int i=0;i<daylist.size();i++) {
				tHelper.getActivityList(daylist.get(i).date);
			}
		}
	}
	
	private void showPopupWindow(View parent){
		Rect rect = new Rect();
		
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top; // 状态栏的高度
	
		layout_pWindow = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_window,null);
		View bt_collect = layout_pWindow.findViewById(R.id.layout_collect);
		View bt_del = layout_pWindow.findViewById(R.id.layout_del);
		layout_pWindow.getBackground().setAlpha(150);
		
		// The popup has a fixed size of 122 by 140 pixels. It is not focusable, so key events such
		// as back still reach the activity.
		pWindow = new PopupWindow(layout_pWindow,122,140);
		pWindow.setFocusable(false);
		
		// This simplifies to the nav bar height plus the status bar height, which places the popup
		// just under the bar. For example, a status bar of 50 and a bar of 96 give y = 146.
		int pWindow_Y = getWindowManager().getDefaultDisplay().getHeight()
				-(getWindowManager().getDefaultDisplay().getHeight() - getNavigationBar().getHeight() - statusBarHeight);
        // x is the display width minus the popup width minus 20. On a 1080-wide display that gives
        // 1080 - 142 = 938, leaving a 20-pixel right margin.
        int pWindow_X = getWindowManager().getDefaultDisplay().getWidth() - (pWindow.getWidth() + 20);
        
		pWindow.showAtLocation(parent, Gravity.NO_GRAVITY, pWindow_X, pWindow_Y);
		
		bt_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopWindos();
				ProgressOverlay pOverlay = new ProgressOverlay(TripListActivity.this);
				// saveTrip runs inside the overlay's progress callback. Any exception shows the
				// failure toast instead of the success one.
				pOverlay.show("",new ProgressOverlay.OnProgressEvent() {
					
					@Override
					public void onProgress() {
						try {
							saveTrip();
							showShortToast(R.string.collection_succeed);
						} catch (Exception e) {
							showShortToast(R.string.collection_error);
						}
					}
				});				
			}
		});
		
		bt_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopWindos();
				try {
					// "Yes" deletes the trip and shows a toast, and "no" only dismisses the
					// dialog. Any exception while building the dialog is swallowed.
					showDialog(TripListActivity.this,
							0,
							null,
							getResources().getString(R.string.del_trip_dialog_msg), 
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									delTrip();
									showShortToast(R.string.delSucc);
								}
							},
							getResources().getString(R.string.no),
							new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface dialog,int which) {
						        	dialog.dismiss();
						        }
						      }).show();
				} catch (Exception e) {
				}
			}
		});
	}
	
	private void dismissPopWindos(){
		if(pWindow!=null && pWindow.isShowing()){
			pWindow.dismiss();
			pWindow = null;
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 means a held back key acts only once. The event is
		// consumed, so the calendar opens instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			openActivity(TravelCalendarActivity.class);
			return true;
        }	
		return super.onKeyDown(keyCode, event);
	}
	
	View.OnTouchListener onListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// A drag on the list hides the keyboard and the popup. Returning false lets the list
			// still scroll.
			case MotionEvent.ACTION_MOVE:
				hideKeyBoard();
				dismissPopWindos();
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	public class TripListReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(final Context context, Intent intent) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The list is cleared and reloaded on the handler. A new adapter is set
					// because getActivityLists assigns a new daylist object.
					daylist.clear();
					getActivityLists(trip_id);
					adapter = new TripListAdapter(context, daylist, Engine.getInstance().activityLists);
					mExpandableListView.setAdapter(adapter);
				}
			});
		}
	}
	private void delTrip(){
		TripInfoDBHelper tDbHelper =TripInfoDBHelper.getInstance();
		// The trip row is deleted first. Then day rows are deleted using each day's trip id, and
		// activity rows using trip_id and each activity's date. After that, the home page opens.
		tDbHelper.deleteTripInfo(trip_id);
		for (int i = 0; i < daylist.size(); i++) {
			tDbHelper.deleteDayList(daylist.get(i).getTripid());
		}
		for (int i = 0; i < Engine.getInstance().activityLists.size(); i++) {
			tDbHelper.deleteActivityList(trip_id, Engine.getInstance().activityLists.get(i).date);
		}
		openActivity(HomePageActivity.class);
	}
	/**
	 * 保存行程列表信息
	 */
	private void saveTrip(){
		// Each day is written as tripid, day, date and tripdesc joined by "*,*" and followed by
		// "{". Then come seven "*,*"-terminated fields for each Engine activity with the same
		// date, and then tripdesc and "}". For example, one day with one activity gives
		// "T*,*1*,*D*,*desc{alarm*,*begin*,*end*,*pos*,*remark*,*content*,*type*,*desc}".
		cContext = new StringBuffer();
		MyCollection mCollection;
		String other= null;
		mCollection = new MyCollection();
		if(daylist!=null){
			for (int i = 0; i < daylist.size(); i++) {
				cContext.append(daylist.get(i).getTripid()+"*,*");
				cContext.append(daylist.get(i).getDay()+"*,*");
				cContext.append(daylist.get(i).getDate()+"*,*");
				cContext.append(daylist.get(i).getTripdesc()+"{");
				for(int j=0;j < Engine.getInstance().activityLists.size();j++){		
					// Activities are matched to days only by equal date strings. An activity whose
					// date matches no day is left out.
					if(!daylist.get(i).getDate().equals(Engine.getInstance().activityLists.get(j).getDate()))
						continue;
					cContext.append(Engine.getInstance().activityLists.get(j).getmAlarm()+"*,*");
					cContext.append(Engine.getInstance().activityLists.get(j).getBegintime()+"*,*");
					cContext.append(Engine.getInstance().activityLists.get(j).getEndtime()+"*,*");
					cContext.append(Engine.getInstance().activityLists.get(j).getPosition()+"*,*");
					cContext.append(Engine.getInstance().activityLists.get(j).getRemark()+"*,*");
					cContext.append(Engine.getInstance().activityLists.get(j).getContent()+"*,*");
					cContext.append(Engine.getInstance().activityLists.get(j).getLocation_type()+"*,*");
				}
				cContext.append(daylist.get(i).getTripdesc()+"}");
			}
			Calendar calendar = Calendar.getInstance();
			// The same Calendar instance is read again for the record's file name, so the stored
			// name is the same as the saved file's name.
			String fileName=String.valueOf(calendar.getTimeInMillis());
			Engine.getInstance().saveCollection(fileName, cContext);
			mCollection.setFrom_name(Engine.getInstance().getUserName());
			mCollection.setType(2);
			mCollection.setTime(Utils.GetDate(1, "yyyy-MM-dd HH:mm"));
			mCollection.setFile_name(String.valueOf(calendar.getTimeInMillis()));
			// The mark uses the first day. With no days, get(0) throws, and the caller's catch
			// shows the collection failure toast.
			mCollection.setMark(daylist.get(0).getTripdesc());
			
			mCollection.setOther(other);
			mCollection.setTypeId(trip_id);
			MyCollectionDBHelper mHelper = MyCollectionDBHelper.getInstance();
			mHelper.addCollection(mCollection);
		}
	}
	private boolean isCollection(){
		MyCollectionDBHelper myCollectionDBHelper = MyCollectionDBHelper.getInstance();
		// Asks the collection database whether the shared trip_id has already been collected.
		return myCollectionDBHelper.isCollection(trip_id);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the one-time registration in onResume.
		unregisterReceiver(tListReceiver);
	}
}
