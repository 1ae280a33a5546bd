/*
 * Lists the "type 2" group messages passed in, split by whether each sender has a reception
 * recorded in the local database. A "received" broadcast re-runs the split. A tap on the radar bar
 * instead shows stored sender locations on a map. The split is redone in refresh, which rebuilds
 * newList as a header row, the unreceived messages, a second header row and the received messages,
 * then gives that list to a new adapter. msgContext is decrypted and its first tab-separated field
 * is used as the database key for both the reception and the location lookups.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.adapter.ReceptionListAdapter;
import com.zalrilix.v2.db.ReceptionInfoDBHelper;
import com.zalrilix.v2.model.LocationModel;
import com.zalrilix.v2.response.GetGroupMsg;
import com.zalrilix.v2.response.GroupMsg;
import com.zalrilix.v2.secure.AESUtils;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.SListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReceptionListActivity extends NavigationActivity implements
		View.OnClickListener {

	SListView listView;
	ReceptionListAdapter adapter;
	View layout_look_radar;
	TextView tvLookRadar;
	List<GroupMsg> gList;
	GetGroupMsg  groupMsg;
	List<GroupMsg> alreadyList;
	List<GroupMsg> noneList;
	/**
	 * Reused as a work list for filtering, and then as the final list of header and message rows
	 * handed to the adapter.
	 */
	List<GroupMsg> newList = new ArrayList<GroupMsg>();
	List<LocationModel> lModels;
	/**
	 * Header texts added on each refresh and passed to the adapter next to newList.
	 */
	List<String> groupMsgs = new ArrayList<String>();
	String from, msgContext;
	ReceptionListReceiver rListReceiver;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reception_list);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			gList = new ArrayList<GroupMsg>();
			// gList comes from the serialized group response; alreadyList and noneList are created
			// only here, inside the extras check.
			groupMsg = (GetGroupMsg) bundle.getSerializable("GROUP_MSG");
			gList = groupMsg.getData().getGroupMsgs();
			from = bundle.getString("FROM");
			msgContext = bundle.getString("MSG_CONTEXT");
			
			alreadyList =  new ArrayList<GroupMsg>();
			noneList    =  new ArrayList<GroupMsg>();
			
		}
		// The receiver is registered here and unregistered in onDestroy, so broadcasts can trigger
		// a refresh for as long as the activity lives.
		setReceiver();
		init();
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tab_reception);
		navigationBar.hideLeftText();
		navigationBar.getRightBtn().setBackgroundResource(R.drawable.registration_bt_bg);
		navigationBar.hideRightImg();
		hideRight();

	}

	@SuppressLint("ResourceAsColor")
	private void init() {
		layout_look_radar = findViewById(R.id.layout_look_radar);
		layout_look_radar.setOnClickListener(this);
		// Alpha 100 on the 0–255 scale makes the bar background about 39% opaque.
		layout_look_radar.getBackground().setAlpha(100);//0~255透明度值
		tvLookRadar = (TextView) findViewById(R.id.tv_look_radar);
		listView = (SListView) findViewById(R.id.reception_list);
		this.refresh();
	}
	
	private void refresh(){
		handler.post(new Runnable() {

			@Override
			public void run() {
				// All three lists are cleared first, so a refresh sent by a broadcast rebuilds the
				// list from gList and does not append twice.
				alreadyList.clear();
				noneList.clear();
				newList.clear();
				// 筛选出发表
				for (GroupMsg gMsg : gList) {
					if (gMsg.getType() == 2) {
						newList.add(gMsg);
					}
				}
				
				for (int j=0;j<newList.size();j++) {
					
					// Messages with no sender number are dropped from both groups and never shown.
					if(newList.get(j).getNumber() == null)
						continue;
					
					
					
					if (selectReception(newList.get(j).getNumber(),msgContext)) {
						
						alreadyList.add(newList.get(j));
					}else{
						
						noneList.add(newList.get(j));
					}
				}
				
				// Header rows are plain GroupMsg objects carrying only a tag, which is the group's
				// label plus its count, such as the unreceived label followed by "(2)".
				GroupMsg groupTag = new GroupMsg();
				GroupMsg groupTag2 = new GroupMsg();
				
				String tv_no_reception = getResources().getString(R.string.tv_no_reception) + "(" + noneList.size() + ")";
				String tv_already_reception = getResources().getString(R.string.tv_already_reception) + "(" + alreadyList.size() + ")";
				
				groupTag.setTag(tv_no_reception);
				groupTag2.setTag(tv_already_reception);
				
				newList.clear();
				
				// A group's header is added only when the group has members. Example: three type-2
				// messages with one received gives [unreceived header (2), m1, m2, received header
				// (1), m3]; with none received, the second header is left out.
				if(noneList.size() > 0){
					newList.add(groupTag);
					groupMsgs.add(tv_no_reception);
					newList.addAll(noneList);
					noneList.clear();
				}
				
				if(alreadyList.size() > 0){
					newList.add(groupTag2);
					groupMsgs.add(tv_already_reception);
					newList.addAll(alreadyList);
					alreadyList.clear();
				}
				
				
				// A new adapter is built on each refresh, not updated in place, so the list always
				// reflects the rebuilt newList.
				adapter = new ReceptionListAdapter(
						ReceptionListActivity.this, newList, from, msgContext,groupMsgs);
				listView.setAdapter(adapter);
				listView.setItemsCanFocus(true);
				adapter.notifyDataSetChanged();
			
			}
		});
	}

	private void setReceiver() {
		rListReceiver = new ReceptionListReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalrilix.lifenumber.ReceptionListActivity");
		registerReceiver(rListReceiver, intentFilter);
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rListReceiver);
		
	}

	public class ReceptionListReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			 
			// The refresh is posted to the handler instead of being run inside onReceive.
			handler.post(new Runnable() {

				@Override
				public void run() {
					refresh();
				}
			});
		}
		
	}

	private LocationModel getUserLocation(String userName, String context) {
		
				ReceptionInfoDBHelper rInfoDBHelper = ReceptionInfoDBHelper.getInstance();
				// The third argument passes the number 10 as a string to the database query.
				return rInfoDBHelper.selectUserLocation(userName, context,String.valueOf(10));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_look_radar:
			lModels = new ArrayList<LocationModel>();
			// The decrypted message context is split on tabs; only the first field keys the
			// location lookup.
			String[] context = AESUtils.getDecryptString(msgContext).split("\t");
			// Unlike refresh, this loop goes over every message in gList, not only type 2, and
			// keeps each one that has a stored location.
			for(GroupMsg gMsg : gList){
				LocationModel locationModel = getUserLocation(gMsg.getNumber(), context[0]);
				if(locationModel != null)
					lModels.add(locationModel);
			}
			if(lModels.size() != 0){
				Bundle bundle = new Bundle();
				bundle.putSerializable("LOCATION_MODEL", (Serializable)lModels);
				// GaoDe is tried before Google; if neither map add-on is present, the tap does
				// nothing.
				if(Utils.isGaoDeMapAddOn()){
					openActivity(GaoDeMapReceptionActivity.class,bundle);
					}
					else if(Utils.isGoogleMapAddOn()){
						openActivity(LocationGoogleMapActivity.class,bundle);
					}

				
			}else{
				showShortToast(R.string.tv_reception_null);
			}
			break;
		default:
			break;
		}
	}
	
	private boolean selectReception(String userName,String msgContext){
		boolean reception = false;
		// Same key derivation as the radar lookup: decrypt, split on tabs, use field 0 with the
		// sender number to ask whether a reception is stored.
		String[] context = AESUtils.getDecryptString(msgContext).split("\t");
		if(context != null){
			ReceptionInfoDBHelper rInfoDBHelper = ReceptionInfoDBHelper.getInstance();
			reception =	rInfoDBHelper.getReception(userName, context[0]);
		}
		return reception;
	}
}
