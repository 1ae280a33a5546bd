/*
 * Contact screen whose four rows open mail, a phone call, a WeChat screen or a website, each
 * routed by view id in onClick.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.util.Utils;

public class ContactUsActivity extends NavigationActivity implements View.OnClickListener{

	View mail;
	View call;
	View weChat;
	View web;
	LayoutInflater layoutInflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_contact_us_activity);
		mail = findViewById(R.id.mail);
		mail.setOnClickListener(this);
		call= findViewById(R.id.call);
		call.setOnClickListener(this);
		weChat = findViewById(R.id.wechat);
		weChat.setOnClickListener(this);
		web = findViewById(R.id.web);
		web.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.tv_contact_us);	
	}

	@Override
	public void onClick(View v) {
		// Each row shares this listener and is told apart by its view id; any other id does
		// nothing.
		switch(v.getId()) {
		case R.id.call:
			call();
			break;
		case R.id.mail:
			mail();
			break;
		case R.id.wechat:
			openActivity(WeChatActivity.class);
			break;
		case R.id.web:
			web();
			break;
		}
		
	}
	
	private void mail() {
		// The mail, call and web targets are fixed values passed straight to the matching Utils
		// helper.
		Utils.mail(this, "support@company.example");
	}
	
	private void call() {
		Utils.call(this, "+00-00-00000000");
	}
	
	private void web() {
		Utils.web(this, "http://www.company.example");
	}
}
