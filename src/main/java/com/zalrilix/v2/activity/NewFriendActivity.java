/*
 * Shows a list of new-friend entries through NewFriendListAdapter, built from NewFriendInfo
 * objects made with the default constructor. The navigation bar shows the add-contact title, a
 * left button and a right "clear" text.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.NewFriendInfo;
import com.zalrilix.v2.adapter.NewFriendListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends NavigationActivity {

	ListView newFriendList;
	List<NewFriendInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_friend_list);
		init();
	}

	private void init() {
		newFriendList = (ListView) findViewById(R.id.new_friend_list);
		list = new ArrayList<NewFriendInfo>();
		// i runs from 0 to 9, so the adapter gets ten rows.
		for (int i = 0; i < 10; i++) {
			NewFriendInfo newFriendInfo = new NewFriendInfo();
			list.add(newFriendInfo);
		}
		NewFriendListAdapter newFriendListAdapter = new NewFriendListAdapter(this, list);
		newFriendList.setAdapter(newFriendListAdapter);
	}

	@Override
	protected void initNavigationBar() {
		// hideRight runs first, but the right side then gets the clear text and is shown again, so
		// the right button ends up visible.
		getNavigationBar().hideRight();
		setTitle(R.string.add_contact);
		getNavigationBar().showLeft();
		getNavigationBar().setRightText(R.string.clear);
		getNavigationBar().showRight();
	}

}
