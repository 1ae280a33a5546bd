/*
 * Lists the alarm messages stored through ZalrilixMessageDBHelper in a swipeable list, lets the
 * user remove one with its right-side button, and reloads whenever the setAlarm broadcast arrives.
 * getAlarmMsg runs before init so the adapter starts with the loaded list. refresh reloads the
 * list, sorts it and swaps it into the adapter on the UI thread. The receiver is registered in
 * init and unregistered in onDestroy.
 */
package com.zalrilix.v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.adapter.NavigationBaseAdapter;
import com.zalrilix.v2.adapter.SetAlarmAdapter;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.widget.SwipeListView;

import java.util.Collections;
import java.util.List;

/**
 * 闹钟
 */
public class SetAlarmActivity extends NavigationActivity implements NavigationBaseAdapter.onRightItemClickListener{
	SwipeListView listView;
	SetAlarmAdapter setAlarmAdapter;
	List<TraMessage> alarmList;
	BroadcastReceiver myReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_alarm);
		getAlarmMsg();
		init();
	}
	private void init() {
		listView=(SwipeListView)findViewById(R.id.alarm_list);
		// The list's right view width is passed to the adapter along with the loaded messages.
		setAlarmAdapter=new SetAlarmAdapter(this, alarmList, listView.getRightViewWidth());
		listView.setAdapter(setAlarmAdapter);
		listView.setOnItemClickListener(itemClickListener);
		setAlarmAdapter.setOnRightItemClickListener(this);
		initReceiver();
	}	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		}				
	};
	
	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.set_alarm);
		getNavigationBar().hideLeftText();		
		
	}
	
	//从数据库取数据
	private void getAlarmMsg() {
		alarmList=ZalrilixMessageDBHelper.getInstance().getAlarmMessages("3");		
	}
	//广播
	private void initReceiver(){
		  myReceiver=new BroadcastReceiver(){
	          //当有广播来时执行方法
	          @Override
	          public void onReceive(Context context, Intent intent){
	        	  refresh();
	     
	         }
	      };
	      IntentFilter filter=new IntentFilter();
	      filter.addAction("com.zalrilix.lifenumber.receiver.setAlarm");
	      // Maximum priority puts this receiver first among ordered receivers for this action.
	      filter.setPriority(Integer.MAX_VALUE);
	      registerReceiver(myReceiver, filter);
	}
	//重新查询数据库数据
	private void refresh() {
		//刷新
		getAlarmMsg();
		// Sorting and swapping the adapter data happen inside runOnUiThread, so refresh can be
		// called from the receiver or from a click handler.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Collections.sort(alarmList);
				setAlarmAdapter.datas=alarmList;
				setAlarmAdapter.notifyDataSetChanged();		
			}
		});
		
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != myReceiver) {
			unregisterReceiver(myReceiver);
		}
	}
	//删除数据库对应的数据
	@Override
	public void onRightItemClick(View v, int position) {
		// getChildAt takes an index among visible children, so the adapter position is shifted by
		// the first visible position. For example, position 7 with first visible 5 gives child 2.
		listView.deleteItem(listView.getChildAt(position - listView.getFirstVisiblePosition()));
		//根据id 修改是否闹钟
		ZalrilixMessageDBHelper.getInstance().updateColumn(alarmList.get(position), 3, 0);
		refresh();
	
	}
}
