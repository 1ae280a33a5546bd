/*
 * Shows the goods of one unpaid order received as "ORDER_PACK". The next button forwards the same
 * order to PayOrderActivity, and the right navigation button asks for confirmation before
 * cancelling the order on the server. A successful cancellation stores the returned balance,
 * re-queries orders, broadcasts and closes the screen. A failure shows a message looked up from
 * the response codes.
 */
package com.zalrilix.v2.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.adapter.CheckMyOrderAdapter;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.CancelOrderReq;
import com.zalrilix.v2.net_interface.CancelOrderRsp;
import com.zalrilix.v2.net_interface.OrderQuery;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.view.FormsFinishButton;

/**
 * 未支付订单详情(未支付)
 */
public class UnpaidOrderDetailsAct extends NavigationActivity implements View.OnClickListener{

	private FormsFinishButton nextBtn;
	private ListView goodsItemView;
	private OrderQuery.OrderList mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without extras or an order the screen closes before any layout is set, so in that case
		// the views and adapter are never created.
		if (bundle == null) {
			finish();
		} else {
			mOrder = (OrderQuery.OrderList) bundle.getSerializable("ORDER_PACK");
			if (mOrder == null) {
				finish();
			} else {
				setContentView(R.layout.unpaid_orders_details);
				initRootView();
			}
		}
	}

	@Override
	protected void initNavigationBar() {
		setTitle("订单详细信息");
		getNavigationBar().setRightText(R.string.delete);
		getNavigationBar().hideRightImg();

	}

	private void initRootView() {
		goodsItemView = (ListView) findViewById(R.id.unpaidGoods);
		CheckMyOrderAdapter cAdapter = new CheckMyOrderAdapter(this, mOrder);
		goodsItemView.setAdapter(cAdapter);
		nextBtn = (FormsFinishButton) findViewById(R.id.nextBtn);
		nextBtn.setText("下一步");
		nextBtn.setOnClickListener(this);
	}

	@Override
	public void onLeftClick() {
		finish();
	}
	
	@Override
	public void onRightClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否删除订单");
		builder.setTitle("提示");
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delOrder();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back takes the same path as the left navigation button, which only finishes.
		onLeftClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextBtn:
			Intent intent = new Intent(this, PayOrderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("ORDER_PACK", mOrder);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 删除订单
	 */
	private void delOrder() {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				CancelOrderRsp cancelOrder = CancelOrderReq.cancelOrder(
						UnpaidOrderDetailsAct.this, mOrder.getOrderid(),
						"orderAll");
				// A null response counts as a network failure, and the balance and order list stay
				// unchanged.
				if (cancelOrder == null) {
					showShortToast(getResources().getString(R.string.errorNetwork2));
					return;
				}

				if (cancelOrder.getResponseInfo().isRet()) {
					String string = cancelOrder.getData().getBalance();
					// The balance arrives as a string; Double.valueOf throws NumberFormatException
					// if it is not numeric.
					SpUtil.setBalance(Double.valueOf(string));
					Engine.getInstance()
							.queryOrder(UnpaidOrderDetailsAct.this, "3");
					sendBroadcast();
					finish();
				} else {
					String strMsg = cancelOrder.getResponseInfo().getMsg();
					LOGManager.d(strMsg);
					int retCode = cancelOrder.getResponseInfo().getRet();
					int errCode = cancelOrder.getResponseInfo().getErrCode();
					// Res.networkErrCode is indexed by return code, then error code, and either
					// index past its bounds yields the unknown-error text. For example, retCode 1
					// and errCode 3 pick networkErrCode[1][3] only when row 1 has at least four
					// entries.
					if (retCode >= Res.networkErrCode.length
							|| errCode >= Res.networkErrCode[retCode].length) {
						strMsg = getString(R.string.unknownNetErr);
					} else {
						strMsg = getString(Res.networkErrCode[retCode][errCode]);
					}
					showShortToast(strMsg);
				}
			}
		});

	}
	
	private void sendBroadcast() {
		Intent intent = new Intent();
		// Sent without extras, so receivers learn only that the order list changed.
		intent.setAction("com.zalrilix.lifenumber.activity.MyOrderReceiver");
		UnpaidOrderDetailsAct.this.sendBroadcast(intent);
	}
}
