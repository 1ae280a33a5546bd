/*
 * Hosts ContactsFragment after initialising Engine; the fragment reads the Intent extras itself.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.fragment.ContactsFragment;

/**
 * 选择联系人：显示 ContactsFragment，它按 Intent 的 "type"（1-6，见 ContactsFragment 的常量）选择，
 * "num" 为要加入联系人的号码，"TRA_MESSAGE_SMS" 为要转发的短信
 */
public class ContactsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Engine.getInstance().init(this);
		setContentView(R.layout.fragment_host);
		// The contact sync and the fragment add run only on first creation, so a recreated
		// activity reuses the restored fragment.
		if (savedInstanceState == null) {
			Engine.getInstance().syncContactThread();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ContactsFragment()).commit();
		}
	}

}
