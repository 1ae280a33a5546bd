/*
 * Shows the user's orders in three lists (prepaid, unpaid and finished), and three radio buttons
 * choose which list is visible. Each adapter starts from the Engine's current list when the screen
 * is built. A receiver registered in onCreate and unregistered in onDestroy reloads all three
 * lists whenever the "com.zalrilix.lifenumber.activity.MyOrderReceiver" action arrives. The reload
 * is posted to a Handler created on the main thread, so the adapters change on the UI thread.
 */
package com.zalrilix.v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.adapter.MyOrderAdapter;
import com.zalrilix.v2.net_interface.OrderQuery;

import java.util.List;

public class MyOrderActivity extends NavigationActivity implements CompoundButton.OnCheckedChangeListener {

	private RadioButton radioLeft, radioCentre, radioRight;

	private ListView prepaidOrderListView, unpaidOrderListView, finishedOrderListView;

	// 已预付
	private List<OrderQuery.OrderList> prepaidOrderList;

	// 待支付
	private List<OrderQuery.OrderList> unpaidOrderList;

	// 已完成
	private List<OrderQuery.OrderList> finishedOrderList;

	MyOrderAdapter prepaidOrderAdapter;

	private MyOrderAdapter unpaidOrderAdapter;

	private MyOrderAdapter finishedOrderAdapter;

	Handler handler;

	MyOrderReceiver mReceiver;

	public class MyOrderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each adapter's listOrder is swapped for the Engine's fresh list and then notified,
			// so each ListView redraws from the new data.
			handler.post(new Runnable() {

				@Override
				public void run() {
					// 已预付列表数据
					prepaidOrderList = Engine.getInstance().getPrepaidOrderList();
					prepaidOrderAdapter.listOrder = prepaidOrderList;
					prepaidOrderAdapter.notifyDataSetChanged();
					// 未支付列表数据
					unpaidOrderList = Engine.getInstance().getUnpaidOrderList();
					unpaidOrderAdapter.listOrder = unpaidOrderList;
					unpaidOrderAdapter.notifyDataSetChanged();
					// 已完成列表数据
					finishedOrderList = Engine.getInstance().getFinishedOrderList();
					finishedOrderAdapter.listOrder = finishedOrderList;
					finishedOrderAdapter.notifyDataSetChanged();
				}

			});
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_orders);

		// The handler must exist before registerReceiver, because onReceive posts to it.
		handler = new Handler();
		mReceiver = new MyOrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalrilix.lifenumber.activity.MyOrderReceiver");
		// Registration happens before init creates the adapters; this works because the reload
		// runnable is posted and so runs only after onCreate has finished.
		registerReceiver(mReceiver, filter);
		init();
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.myOrders);
	}

	private void init() {

		radioLeft = (RadioButton) findViewById(R.id.radioLeft);
		// The tab labels are set in code rather than from resources: paid orders, orders awaiting
		// payment, and finished.
		radioLeft.setText("已付订单");
		radioLeft.setOnCheckedChangeListener(this);

		radioCentre = (RadioButton) findViewById(R.id.radioCentre);
		radioCentre.setText("待付订单");
		radioCentre.setOnCheckedChangeListener(this);

		radioRight = (RadioButton) findViewById(R.id.radioRight);
		radioRight.setText("已完成");
		radioRight.setOnCheckedChangeListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		prepaidOrderListView = (ListView) findViewById(R.id.prepaidOrderList);
		// Adapters start from the Engine's lists directly; the three list fields stay null until
		// the first broadcast fills them.
		prepaidOrderAdapter = new MyOrderAdapter(this, Engine.getInstance().getPrepaidOrderList());
		prepaidOrderListView.setAdapter(prepaidOrderAdapter);

		unpaidOrderListView = (ListView) findViewById(R.id.unpaidOrderList);
		unpaidOrderAdapter = new MyOrderAdapter(this, Engine.getInstance().getUnpaidOrderList());
		unpaidOrderListView.setAdapter(unpaidOrderAdapter);

		finishedOrderListView = (ListView) findViewById(R.id.finishedOrderList);
		finishedOrderAdapter = new MyOrderAdapter(this, Engine.getInstance().getFinishedOrderList());
		finishedOrderListView.setAdapter(finishedOrderAdapter);

	}

	@Override
	public void onLeftClick() {
		// With no intent action the screen finishes, and with the "PayOkActivity" action it opens
		// HomePageActivity instead; any other action leaves the screen as it is.
		if (getIntent().getAction() != null) {
			if (getIntent().getAction().equals("PayOkActivity")) {
				openActivity(HomePageActivity.class);
			}
		} else {
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back uses the same path as the left navigation button instead of the default back
		// handling, so arriving from a payment leads to the home page.
		onLeftClick();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts, because the button losing its check also calls here
		// with isChecked false. The checked button turns white, the other two take the title_bg
		// colour, and only its list stays visible.
		if (isChecked) {
			if (radioLeft == buttonView) {
				radioLeft.setTextColor(Color.WHITE);
				radioCentre.setTextColor(getResources().getColor(R.color.title_bg));
				radioRight.setTextColor(getResources().getColor(R.color.title_bg));
				prepaidOrderListView.setVisibility(View.VISIBLE);
				unpaidOrderListView.setVisibility(View.GONE);
				finishedOrderListView.setVisibility(View.GONE);
			} else if (radioCentre == buttonView) {
				radioCentre.setTextColor(Color.WHITE);
				radioLeft.setTextColor(getResources().getColor(R.color.title_bg));
				radioRight.setTextColor(getResources().getColor(R.color.title_bg));
				prepaidOrderListView.setVisibility(View.GONE);
				unpaidOrderListView.setVisibility(View.VISIBLE);
				finishedOrderListView.setVisibility(View.GONE);
			} else if (radioRight == buttonView) {
				radioRight.setTextColor(Color.WHITE);
				radioCentre.setTextColor(getResources().getColor(R.color.title_bg));
				radioLeft.setTextColor(getResources().getColor(R.color.title_bg));
				prepaidOrderListView.setVisibility(View.GONE);
				unpaidOrderListView.setVisibility(View.GONE);
				finishedOrderListView.setVisibility(View.VISIBLE);
			}
		}
	}

}
