/*
 * Shows one order pack passed as "ORDER_PACK" as a list of trip segments, with all row building
 * left to OrderDetailsAdapter.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.OrderInfoInterface;
import com.zalrilix.v2.adapter.OrderDetailsAdapter;

/**
 * 订单详情：一个子订单（ORDER_PACK，OrderInfoInterface）的各段行程，每段可续费
 */
public class OrderDetailsAct extends NavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_details);
		// Passed to the adapter as is, so a missing extra reaches the adapter as null.
		OrderInfoInterface order = (OrderInfoInterface) getIntent().getSerializableExtra("ORDER_PACK");
		((ListView) findViewById(R.id.tripList)).setAdapter(new OrderDetailsAdapter(this, order));
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.orderDetails);
		hideRight();
	}
}
