/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the ITEM extra, with a matching
 * title. Links inside the page open in the same view. initNavigationBar adds a back label.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;

public class SetPageActivity extends NavigationActivity {
	WebView webView;
	/**
	 * The values 1, 2 and 3 select a page. With no extras it stays 0.
	 */
	int item;
	String url;
	TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_page);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			item = bundle.getInt("ITEM");
		}
		init();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		title = (TextView) findViewById(R.id.title);
		// Any other item value leaves url null and the title unchanged.
		switch (item) {
		case 1:
			title.setText(R.string.tv_sytk);
			url = "file:///android_asset/clause.html";
			break;
		case 2:
			title.setText(R.string.tv_yszc);
			url = "file:///android_asset/privacy.html";
			break;
		case 3:
			title.setText(R.string.tv_help);
			url = "file:///android_asset/help.html";
			break;
		}
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);// 设置webView加载一个网页
		// Returning true after loading the URL here keeps clicked links inside this WebView
		// instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			}
		});
	}
	@Override
	protected void initNavigationBar() {
		super.initNavigationBar();
		navigationBar.hideRight();
		navigationBar.setLeftText(R.string.back);
	}
	
}
