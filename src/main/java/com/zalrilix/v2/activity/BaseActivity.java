/*
 * Base screen with no navigation bar: on creation it initializes the shared Engine with this
 * activity, and it offers long toasts by resource id and short toasts by text.
 */
package com.zalrilix.v2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.util.Utils;

/**
 * 无导航栏的界面基类
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Engine.getInstance().init(this);
	}

	public void showLongToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	public void showShortToast(String text) {
		Utils.showToast(this, text);
	}
}
