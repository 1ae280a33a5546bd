/*
 * Shows the fixed WeChat contact layout under the contact-us WeChat title, with the navigation
 * bar's right item hidden.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;

import com.zalrilix.lifenumber.R;

public class WeChatActivity extends NavigationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wechat_activity);
		
	}
	
	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.tv_contact_us_weChat);		
	}
	
}
