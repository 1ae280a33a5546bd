/*
 * Shows the locally stored call records, one row per number, in a swipe list, and keeps that list
 * current. Two content observers are registered in onCreate: the one watching the app's own
 * provider reloads the list, and the one watching the system call log copies the newest call's
 * duration into the matching local record. A broadcast receiver registered in onStart also reloads
 * the list. Tapping a row opens a call dialog whose choice comes back through onListAlertClick.
 * Swiping a row reveals a delete action that asks for confirmation first.
 */
package com.zalrilix.v2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CallRecord;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.adapter.CallRecordsAdapter;
import com.zalrilix.v2.adapter.NavigationBaseAdapter;
import com.zalrilix.v2.db.CallLogContentProvider;
import com.zalrilix.v2.db.CallRecordsDBHelper;
import com.zalrilix.v2.util.NetUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.NavigationBar;
import com.zalrilix.v2.view.SysAlertDialog;
import com.zalrilix.v2.view.SysListAlert;
import com.zalrilix.v2.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class CallRecordsFragment extends Fragment implements NavigationBar.OnNavigationBarClick,
		AdapterView.OnItemClickListener, NavigationBaseAdapter.onRightItemClickListener,
		SysListAlert.OnListAlertClickListener {
	private ViewGroup layout;
	private NavigationBar navigationBar;
	private SwipeListView recordListView;
	List<CallRecord> callRecords;
	CallRecordsAdapter caAdapter;
	ViewGroup callLayout;
	String num;
	private SysAlertDialog mAppDialog;
	private ContentObserver mCallLogObserver;
	CallLogObserver callLogObserver;
	CallLogObserver sysCallLogOb;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built without the flag, so isSysCallLog is false and a change only triggers refresh.
		callLogObserver = new CallLogObserver(new Handler()); 
		// The true flag routes this observer's changes to the duration-copy branch instead.
		sysCallLogOb = new CallLogObserver(new Handler(), true);
		getActivity().getContentResolver().registerContentObserver(CallLogContentProvider.CONTENT_URI,true, callLogObserver);
		getActivity().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI,true, sysCallLogOb);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Engine.getInstance().broadcast("com.zalrilix.lifenumber.CLEAR_MISSED_CALL");
		// The list is hidden for logged-out users and shown again on every resume once logged in.
		if (!Engine.getInstance().isLogIn) {
			recordListView.setVisibility(View.GONE);
		} else {
			recordListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = (ViewGroup) inflater.inflate(R.layout.call_record_fragment,
				container, false);
		initNavigationBar();
		recordListView = (SwipeListView) layout.findViewById(R.id.record_list);
		recordListView.setOnItemClickListener(this);
		callRecords = new ArrayList<CallRecord>();
		caAdapter = new CallRecordsAdapter(CallRecordsFragment.this.getActivity(), callRecords,
				recordListView.getRightViewWidth());
		recordListView.setAdapter(caAdapter);
		caAdapter.setOnRightItemClickListener(this);
		refresh();
		return layout;
	}

	/**
	 * The reload is posted to a Handler, so it runs on a later pass of the current thread's looper
	 * rather than inside the caller. Because a new list is assigned, both callRecords and the
	 * adapter's field must point at the same list; onItemClick and the delete handler index
	 * callRecords by adapter position.
	 */
	private void refresh() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				callRecords.clear();
				// The appended group-by clause yields a single record per number, matching the
				// grouped rows the user sees.
				callRecords = CallRecordsDBHelper.getInstance().query(
						" group by number");
				caAdapter.listCallRecords = callRecords;
				caAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCallLogObserver != null)
			getActivity().getContentResolver().unregisterContentObserver(
					mCallLogObserver);
		getActivity().getContentResolver().unregisterContentObserver(callLogObserver);
		getActivity().getContentResolver().unregisterContentObserver(sysCallLogOb);
		// The receiver exists only if onStart ran, so it is unregistered only when non-null.
		if(cRecordsReceiver != null)
			getActivity().unregisterReceiver(cRecordsReceiver);
	}

	@Override
	public void onLeftClick() {
		getActivity().finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onTitleClick() {

	}

	private void initNavigationBar() {
		navigationBar = (NavigationBar) layout.findViewById(R.id.navigation_bar);
		navigationBar.setOnNavigationBarClick(this);
		navigationBar.setTitleText(R.string.tab_one);
		navigationBar.hideRight();
		navigationBar.getLeftImg().setImageResource(R.drawable.home_icon_bg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The number is kept in a field because the call choice arrives later, in
		// onListAlertClick.
		num = callRecords.get(position).getNumber();
		// The fragment is passed as the listener, and the id 1 is the value onListAlertClick
		// checks for.
		Engine.getInstance().showCallDialog(getActivity(), this, 1);
	}

	@Override
	public void onRightItemClick(View v, final int position) {
		caAdapter.notifyDataSetChanged();
		recordListView.setAdapter(caAdapter);
		SysAlertDialog dialog = new SysAlertDialog(getActivity());
		dialog.setTitle(R.string.tv_del_call_records);
		dialog.setMessage(null);
		dialog.setLeft(R.string.ok);
		dialog.setRight(R.string.cancel);
		dialog.setOnClickListener(new SysAlertDialog.OnSysAlertClickListener() {

			@Override
			public void onRightClick(SysAlertDialog dialog) {

			}

			@Override
			public void onOkClick(SysAlertDialog dialog) {

			}

			// The left button carries the OK label, so deletion happens here rather than in
			// onOkClick.
			@Override
			public void onLeftClick(SysAlertDialog dialog) {
			    CallRecordsDBHelper helper = CallRecordsDBHelper.getInstance();
				// Deletes every stored row for this number, which matches the grouped display.
				helper.delete("number", callRecords.get(position).getNumber());
				// getChildAt takes an index among visible rows. For example, position 7 with first
				// visible position 5 gives child 2.
				recordListView.deleteItem(recordListView.getChildAt(position - recordListView.getFirstVisiblePosition()));
				callRecords.remove(callRecords.get(position));
				// Reloading afterwards replaces the locally edited list with the database's
				// current contents.
				refresh();
			}
		});
		dialog.show();
	}

	@Override
	public void onListAlertClick(int id, int which) {
		// A which of 0 hands the call to Engine with a freshly built record. A which of 1 starts
		// the no-roaming call path.
		if (id == 1) {
			if (which == 0) {
				Engine.getInstance().onCallDialogClick(getActivity(), id,
						which, Engine.getInstance().setCallRecord(num, 1, 0L, 1));
			} else if (which == 1) {
				// Two checks block the call, each showing a notice instead: having no network, and
				// not yet being registered.
				if (NetUtil.getNetType(getActivity()) == NetUtil.NONE) {
					Engine.getInstance().showSysDialogAct(getActivity(), "提示",
							"没有可使用的网络连接", "", "", 0, "");
				} else if (!Engine.getInstance().isNRRegisted) {
					Engine.getInstance().showSysDialogAct(getActivity(), "提示",
							"请先在\"我\"中发起双享号电话注册", "", "", 0, "");
				} else {
					// On network type 1 the user must confirm before calling. Any other connected
					// type calls at once.
					if (NetUtil.getNetType(getActivity()) == 1) {
						// The dialog is created once and reused, but its texts and listener are
						// set again on each use.
						if (mAppDialog == null) {
							mAppDialog = new SysAlertDialog(getActivity());
						}
						mAppDialog.setTitle("提示");
						mAppDialog.setMessage("网络质量较差，是否继续通话？");
						mAppDialog.setLeft("取消");
						mAppDialog.setRight("继续");
						mAppDialog
								.setOnClickListener(new SysAlertDialog.OnSysAlertClickListener() {

									@Override
									public void onOkClick(SysAlertDialog dialog) {

									}

									@Override
									public void onLeftClick(SysAlertDialog dialog) {

									}

									// The right button is the continue action, so only it places
									// the call.
									@Override
									public void onRightClick(
											SysAlertDialog dialog) {
										Utils.callNoRoaming(CallRecordsFragment.this.getActivity(), num);
									}
								});
						mAppDialog.show();
					} else
						Utils.callNoRoaming(getActivity(), num);
				}
			}
		}
	}
	
	CallRecordsReceiver cRecordsReceiver;
	
	@Override
	public void onStart() {
		super.onStart();
		// The null check keeps a restarted fragment from registering a second receiver. The
		// receiver stays registered until onDestroy.
		if(cRecordsReceiver == null){
			cRecordsReceiver = new CallRecordsReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.zalrilix.lifenumber.activity.ContactDetailReceiver");
			getActivity().registerReceiver(cRecordsReceiver, intentFilter);
		}
	}
	
	public class CallRecordsReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the filtered action reloads the list from the database.
			CallRecordsFragment.this.refresh();			
		}
		
	}

	public class CallLogObserver extends ContentObserver {
		/**
		 * Defaults to false when the one-argument constructor is used.
		 */
		boolean isSysCallLog;
		public CallLogObserver(Handler handler) {
			super(handler);
		}

		public CallLogObserver(Handler handler, boolean isSysCallLogs) {
			super(handler);
			isSysCallLog = isSysCallLogs;
		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if(isSysCallLog) {
				// Copy the duration of the latest system call log entry into the matching local record
				Cursor cursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI, 
						null, null, null, "date desc limit 1");
				if(cursor != null && cursor.moveToFirst()){
					String duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
					String num = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
					// Looks up the local record by the system entry's number. If none matches,
					// nothing is updated.
					CallRecord cRecord = CallRecordsDBHelper.getInstance().getNumCalLog(num);
					
					if(cRecord != null) {				
						getActivity().getContentResolver().update(CallLogContentProvider.CONTENT_URI, cRecord.generateValue(), "id=?", new String[] { String.valueOf(cRecord.getId()) });
						// parseLong throws if the system duration is null or not numeric.
						cRecord.setDuration(Long.parseLong(duration));
						CallRecordsDBHelper.getInstance().update(cRecord);
					}
				}
				// Closing happens outside the row check so that an empty cursor is also released.
				if (cursor != null)
					cursor.close();
			} else
				refresh();
		}
	}
}
