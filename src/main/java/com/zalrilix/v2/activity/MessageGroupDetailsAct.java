/*
 * Loads a group's members from Engine and shows them in a grid, with the current user first and
 * two extra cells at the end. A broadcast on
 * com.zalrilix.lifenumber.MessageGroupDetailsActReceiver reloads the grid while the screen exists.
 * Tapping a member opens MessageDetailsAct, which reads the static groupList by position. The last
 * cell toggles delete mode, and the group name row opens UpdateGroupActivity.
 */
package com.zalrilix.v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.adapter.MessageGroupDetailsAdapter;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.GetGroupMsg;
import com.zalrilix.v2.response.GroupMsg;
import com.zalrilix.v2.view.FormsArrawsRightButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组详情（Intent 的 "contact" 为群组）：成员（我在第一格，最后两格为加人、删人，群主才能删人），点成员看其资料，点群名改名
 */
public class MessageGroupDetailsAct extends NavigationActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/** 成员，MessageDetailsAct 按位置读取 */
	public static List<GroupMsg> groupList = new ArrayList<GroupMsg>();

	private ContactModel group;
	/**
	 * Null until the first refresh succeeds, so UpdateGroupActivity receives null if it is opened
	 * earlier.
	 */
	private String expireddate;
	private GridView gridView;
	private FormsArrawsRightButton layoutGroupName;
	private MessageGroupDetailsAdapter adapter;

	/** 改名或删人后重新读取 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so that group is already set if initNavigationBar runs inside
		// the parent's onCreate.
		group = (ContactModel) getIntent().getSerializableExtra("contact");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_group_details);
		gridView = (GridView) findViewById(R.id.group_grid);
		gridView.setOnItemClickListener(this);
		layoutGroupName = (FormsArrawsRightButton) findViewById(R.id.layout_group_name);
		layoutGroupName.setLeftText(R.string.group_name);
		layoutGroupName.setOnClickListener(this);
		// Registered here and unregistered in onDestroy, so broadcast reloads stop with the
		// activity.
		registerReceiver(receiver, new IntentFilter("com.zalrilix.lifenumber.MessageGroupDetailsActReceiver"));
		refresh();
	}

	@Override
	protected void initNavigationBar() {
		setTitle(group.getGroupName());
		hideRight();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void refresh() {
		new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				final GetGroupMsg rsp = Engine.getInstance().getGroupMsg(group.getGroupId());
				// On failure a toast is shown and the grid keeps its previous content.
				if (!rsp.getResponseInfo().isSuccess()) {
					Res.toastErrCode(MessageGroupDetailsAct.this, rsp.getResponseInfo());
					return;
				}
				// show updates views, so it is posted to handler instead of running directly in
				// the progress callback.
				handler.post(new Runnable() {
					@Override
					public void run() {
						show(rsp.getData());
					}
				});
			}
		});
	}

	private void show(GetGroupMsg.Data data) {
		String me = Engine.getInstance().getUserName();
		List<GroupMsg> list = new ArrayList<GroupMsg>();
		boolean isMaster = false;
		for (GroupMsg m : data.getGroupMsgs()) {
			if (me.equals(m.getNumber())) {
				list.add(0, m);
				// Member type 1 marks the group owner. Only the current user's own entry sets
				// isMaster, which the adapter receives.
				isMaster = m.getType() == 1;
			} else {
				list.add(m);
			}
		}
		// 加人、删人两格
		list.add(new GroupMsg());
		// With three members the list has five cells: members at 0 to 2, the add cell at 3 and the
		// delete toggle at 4.
		list.add(new GroupMsg());
		// The static list is replaced only once it is complete, so the positions MessageDetailsAct
		// reads match the grid.
		groupList = list;
		expireddate = data.getExpireddate();
		group.setGroupName(data.getGroupName());
		setTitle(group.getGroupName());
		layoutGroupName.setRightText(group.getGroupName());
		adapter = new MessageGroupDetailsAdapter(this, groupList, group.getGroupId(), isMaster);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last cell flips delete mode, and the add cell at size - 2 falls through both
		// branches.
		if (position == groupList.size() - 1) {
			adapter.setIsShowDelete(!adapter.isShowDelete);
		} else if (position < groupList.size() - 2) {
			Bundle bundle = new Bundle();
			// The position is passed unchanged, since groupList is ordered exactly like the grid.
			bundle.putInt("GROUP_TYPE", MessageDetailsAct.GROUP_TYPE);
			bundle.putInt("groupList_position", position);
			openActivity(MessageDetailsAct.class, bundle);
		}
	}

	@Override
	public void onClick(View v) {
		// Only layoutGroupName uses this listener, so every click here opens the rename screen
		// with the group's id, name and expiry date.
		Bundle bundle = new Bundle();
		bundle.putString("group_id", group.getGroupId());
		bundle.putString("group_name", group.getGroupName());
		bundle.putString("expireddate", expireddate);
		openActivity(UpdateGroupActivity.class, bundle);
	}
}
