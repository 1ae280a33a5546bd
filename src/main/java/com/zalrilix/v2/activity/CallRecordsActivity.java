/*
 * Hosts CallRecordsFragment in a fragment container after initialising Engine.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.fragment.CallRecordsFragment;

/**
 * 通话记录：首页的通话记录入口，显示 CallRecordsFragment
 */
public class CallRecordsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Engine.getInstance().init(this);
		setContentView(R.layout.fragment_host);
		// Added only on first creation, because after recreation the fragment manager restores the
		// existing fragment and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new CallRecordsFragment())
					.commit();
		}
	}
}
