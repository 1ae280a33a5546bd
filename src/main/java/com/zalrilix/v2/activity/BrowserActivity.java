/*
 * Opens a web page through WebViewActivity, using URL as the address, TITLE as the title and,
 * optionally, a share action.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.view.ShareAct;

/**
 * 网页：标题 TITLE、网址 URL；ACTION 为 SHOW_SHARE_ICON 时右上角可分享。
 * 网页的显示（前进、后退）用 WebViewActivity 的
 */
public class BrowserActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Copied into PAY_URL before super.onCreate runs, so anything the parent reads from
		// PAY_URL during its onCreate already holds this URL.
		getIntent().putExtra("PAY_URL", getIntent().getStringExtra("URL"));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initNavigationBar() {
		if (getIntent().getStringExtra("TITLE") != null) {
			setTitle(getIntent().getStringExtra("TITLE"));
		}
		if ("SHOW_SHARE_ICON".equals(getIntent().getStringExtra("ACTION"))) {
			getNavigationBar().setRightText(R.string.share);
		} else {
			getNavigationBar().hideRight();
		}
	}

	@Override
	public void onRightClick() {
		Intent intent = new Intent(this, ShareAct.class);
		// url is the parent's field, passed on unchanged to ShareAct.
		intent.putExtra("URL", url);
		startActivity(intent);
	}
}
