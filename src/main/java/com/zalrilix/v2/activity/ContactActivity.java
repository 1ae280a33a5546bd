/*
 * Hosts ContactFragment after initialising Engine, and opens the new friends screen from a layout
 * click.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.fragment.ContactFragment;

/**
 * 联系人：首页的联系人入口，显示 ContactFragment，并在后台同步通讯录；列表上方的一行（contact_new_friend）打开新朋友
 */
public class ContactActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Engine.getInstance().init(this);
		setContentView(R.layout.fragment_host);
		if (savedInstanceState == null) {
			// The sync and the fragment add happen only on first creation, so a rotation neither
			// restarts the sync nor stacks a second fragment.
			Engine.getInstance().syncContactThread();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ContactFragment()).commit();
		}
	}

	/**
	 * Public with a View parameter, which is the form a layout android:onClick handler needs.
	 */
	public void onNewFriendClick(View v) {
		startActivity(new Intent(this, NewFriendActivity.class));
	}
}
