package com.zalrilix.v2.activity;

import android.os.Bundle;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;

/**
 * 首页：各功能模块的入口，模块界面的“首页”按钮回到这里
 */
public class HomePageActivity extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Engine.getInstance().homePageAct = this;
		setContentView(R.layout.home_page);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.app_name);
		hideLeft();
		hideRight();
	}
}
