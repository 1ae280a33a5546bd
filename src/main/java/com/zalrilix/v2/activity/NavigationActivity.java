/*
 * Base screen with a top navigation bar. setContentView loads a shared frame, wires the bar's
 * clicks back to this activity and inflates the subclass layout into its content area. It then
 * calls initNavigationBar so subclasses can set the title and buttons; navigationBar stays null
 * until then. onCreate initializes the Engine and applies the saved language. The class also holds
 * helpers for opening screens, broadcasts and dialogs, a one-time guide overlay, and a receiver
 * for box-operation broadcasts that lives from the first onStart until onDestroy.
 */
package com.zalrilix.v2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.CustomProgressDialog;
import com.zalrilix.v2.view.NavigationBar;
import com.zalrilix.v2.view.SysAlertDialog;

/**
 * 带导航栏的界面基类：导航栏在上，子界面的布局在下
 */
public class NavigationActivity extends Activity implements NavigationBar.OnNavigationBarClick {

	protected NavigationBar navigationBar;
	/**
	 * Created along with the activity, so it posts to the main thread; subclasses use it for
	 * posted and delayed tasks.
	 */
	protected Handler handler = new Handler();
	private CustomProgressDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Engine.getInstance().init(this);
		LangSelActivity.setLang(this, SpUtil.getLangType());
	}

	@Override
	public void setContentView(int layoutResID) {
		// The subclass layout is not the content view itself; it is placed inside layout_content
		// below the bar.
		super.setContentView(R.layout.navigation_activity);
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setOnNavigationBarClick(this);
		LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) findViewById(R.id.layout_content));
		// Called last, so subclasses can already use navigationBar and their own views here.
		initNavigationBar();
	}

	/** 初始化导航栏，子类设置标题与左右按钮 */
	protected void initNavigationBar() {
	}

	public NavigationBar getNavigationBar() {
		return navigationBar;
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Uses navigationBar, so a title can only be set after setContentView.
		navigationBar.setTitleText(String.valueOf(title));
	}

	public void hideRight() {
		navigationBar.hideRight();
	}

	public void hideLeft() {
		navigationBar.hideLeft();
	}

	public void setRightText(String text) {
		navigationBar.setRightText(text);
	}

	@Override
	public void onLeftClick() {
		hideKeyBoard();
		finish();
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onTitleClick() {
	}

	public void hideKeyBoard() {
		// Only the focused view's window token can close the keyboard; with no focus nothing
		// happens.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showShortToast(String text) {
		Utils.showToast(this, text);
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		openActivity(cls, bundle, null);
	}

	/**
	 * bundle and action are optional; a null value skips each.
	 */
	public void openActivity(Class<?> cls, Bundle bundle, String action) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (action != null) {
			intent.setAction(action);
		}
		startActivity(intent);
	}

	public void openBroadcast(String action, Bundle bundle) {
		Intent intent = new Intent(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		sendBroadcast(intent);
	}

	/** 显示或关闭等待框 */
	public void alertWait(boolean show, String msg) {
		// Any open wait dialog is closed first, so at most one shows; show=false only closes it.
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
		if (show) {
			waitDialog = new CustomProgressDialog(this, msg);
			waitDialog.show();
		}
	}

	public void showAppAlert(String title, String msg, String button) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton(button, null).show();
	}

	public void openActivity(Class<?> cls, int flags) {
		Intent intent = new Intent(this, cls);
		intent.setFlags(flags);
		startActivity(intent);
	}

	public void showShortToast(int resId) {
		showShortToast(getString(resId));
	}

	/** 两个按钮的提示框（icon 为 0 时不显示图标） */
	public Dialog showDialog(Context context, int icon, String title, String msg, String positive,
			DialogInterface.OnClickListener onPositive, String negative, DialogInterface.OnClickListener onNegative) {
		// Builds the dialog without showing it; the caller must call show().
		return new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(msg)
				.setPositiveButton(positive, onPositive).setNegativeButton(negative, onNegative).create();
	}

	/** 指导页：第一次打开 actName 时在 layoutId 上盖一张说明图，点一下关闭 */
	public void setGuideResId(String actName, int layoutId, int drawableId) {
		// One flag per actName in the "guide" preferences. It is written before the overlay is
		// added, so the guide shows only the first time even if the screen closes before it is
		// tapped.
		SharedPreferences sp = getSharedPreferences("guide", MODE_PRIVATE);
		if (sp.getBoolean(actName, false)) {
			return;
		}
		sp.edit().putBoolean(actName, true).commit();
		final ViewGroup layout = (ViewGroup) findViewById(layoutId);
		final ImageView guide = new ImageView(this);
		guide.setImageResource(drawableId);
		guide.setScaleType(ImageView.ScaleType.FIT_XY);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout.removeView(guide);
			}
		});
		// The image fills the whole layoutId group and covers its content until tapped.
		layout.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setLeftText(int resId) {
		navigationBar.setLeftText(resId);
	}

	public void setRightText(int resId) {
		navigationBar.setRightText(resId);
	}

	/** 两个按钮的提示框 */
	public void showAppAlert(String title, String msg, String left, String right,
			SysAlertDialog.OnSysAlertClickListener listener) {
		SysAlertDialog dialog = new SysAlertDialog(this);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setLeft(left);
		dialog.setRight(right);
		dialog.setOnClickListener(listener);
		dialog.show();
	}

	/** 打开界面，带 Intent 的 flags */
	public void openActivity(Class<?> cls, Bundle bundle, int flags) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setFlags(flags);
		startActivity(intent);
	}

	// ---- 蓝牙盒子：界面收到蓝牙盒子操作的广播（OP_VSIM）时调用 onBroadcastReceived ----

	private BroadcastReceiver opReceiver;

	@Override
	protected void onStart() {
		super.onStart();
		// The null check keeps a single receiver across repeated onStart calls. It stays
		// registered while the screen is stopped and is removed only in onDestroy.
		if (opReceiver == null) {
			opReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					onBroadcastReceived(context, intent);
				}
			};
			registerReceiver(opReceiver, new IntentFilter("com.zalrilix.lifenumber.OP_VSIM"));
		}
	}

	@Override
	protected void onDestroy() {
		// Skipped if onStart never ran; the receiver is removed before super.onDestroy.
		if (opReceiver != null) {
			unregisterReceiver(opReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Hook for subclasses; by default the broadcast is ignored.
	 */
	protected void onBroadcastReceived(Context context, Intent intent) {
	}

	/** 取用户的订单（已打开的订单界面随之更新），再打开我的订单（action 可为 null） */
	public void openMyOrders(final String action) {
		new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				// Type "3" asks for all orders. The broadcast lets an already open orders screen
				// reload before the new one opens with the given action.
				Engine.getInstance().queryOrder(NavigationActivity.this, "3");
				sendBroadcast(new Intent("com.zalrilix.lifenumber.activity.MyOrderReceiver"));
				openActivity(MyOrderActivity.class, null, action);
			}
		});
	}
}
