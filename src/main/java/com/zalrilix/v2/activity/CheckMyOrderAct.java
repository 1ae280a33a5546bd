/*
 * Shows one order and its sub-orders, lets the user cancel one sub-order by swiping or the whole
 * order from the navigation bar, and drives a Bluetooth Ki exchange for a VSIM. Cancels go through
 * CancelOrderReq inside a ProgressOverlay and, on success, update the stored balance, re-query
 * orders, broadcast an order change and close. The Ki exchange is driven by OP_VSIM broadcasts:
 * code 103 makes the app fetch Ki for the box's UL01 OTA and pass the returned DL01 OTA to
 * BoxManager before starting the BLE service. Codes 106 and 109 report the box's UL02 or UL04 OTA
 * back to the server; the other codes end the wait and show an alert.
 */
package com.zalrilix.v2.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.NR.BoxManager;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.adapter.CheckMyOrderAdapter;
import com.zalrilix.v2.adapter.MyOrderAdapter;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.CancelOrderReq;
import com.zalrilix.v2.net_interface.CancelOrderRsp;
import com.zalrilix.v2.net_interface.GetKiReq;
import com.zalrilix.v2.net_interface.GetKiRsp;
import com.zalrilix.v2.net_interface.NotifyKiSuccReq;
import com.zalrilix.v2.net_interface.NotifyKiSuccRsp;
import com.zalrilix.v2.net_interface.OrderQuery;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;

/**
 * 查看 订单  
 */
public class CheckMyOrderAct extends NavigationActivity {

	private CheckMyOrderAdapter cAdapter;
	OrderQuery.OrderList order;
	SwipeMenuListView listView;
	
	private AlertDialog createDlg;
	/**
	 * Holds the server message from a failed Ki request so the default broadcast branch can show
	 * it instead of the generic timeout text.
	 */
	String msg_Ki;
	/**
	 * DL01 OTA bytes decoded from the Ki response; the same array is handed to BoxManager.
	 */
	byte[] dlota;
	private int pos;
	MyOrderAdapter myo;
	/**
	 * Result of the last delOrder call: -4 before any, -3 for a null response or a server error,
	 * -2 for a successful cancel.
	 */
	int success = -4;

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		String action = intent.getAction();
		// Only the OP_VSIM action is handled; a missing INT_ARGS reads as 0 and falls to the
		// default branch.
		if ("com.zalrilix.lifenumber.OP_VSIM".equals(action)) {
			int id = intent.getIntExtra("INT_ARGS", 0);

			switch (id) {
			case 101: {
				// Codes 101, 104 and 107 report a failed read or save and append the STR_ARGS
				// detail; 102, 105 and 108 report a timeout for the same steps.
				alertWait(false, null);
				String e = intent.getStringExtra("STR_ARGS");
				showAppAlert("提示", "读取上行01失败(" + e + ")", "关闭");
				break;
			}
			case 102: {
				alertWait(false, null);
				showAppAlert("提示", "读取上行01超时", "关闭");
				break;
			}
			case 103: {
				// 103 means the box's UL01 OTA is ready, so the Ki request starts without closing
				// the wait.
				gotoSendUl01AndGetKi();
				break;
			}
			case 104: {
				alertWait(false, null);
				String e = intent.getStringExtra("STR_ARGS");
				showAppAlert("提示", "保存下行01失败(" + e + ")", "关闭");
				break;
			}
			case 105: {
				alertWait(false, null);
				showAppAlert("提示", "保存下行01超时", "关闭");
				break;
			}
			case 106: {
				alertWait(false, null);
				// 106 reports success to the server with the box's UL02 OTA.
				gotoNotifyKiSucc(BoxManager.getDefault().getUl02Ota());
				break;
			}
			case 107: {
				alertWait(false, null);
				String e = intent.getStringExtra("STR_ARGS");
				showAppAlert("提示", "保存下行04失败(" + e + ")", "关闭");
				break;
			}
			case 108: {
				alertWait(false, null);
				showAppAlert("提示", "保存下行04超时", "关闭");
				break;
			}
			case 109: {
				alertWait(false, null);
				showAppAlert("提示", "VSIM注销成功", "关闭");
				// 109 shows the VSIM logout message and then reports the box's UL04 OTA.
				gotoNotifyKiSucc(BoxManager.getDefault().getUl04Ota());
				break;
			}

			default: {
				alertWait(false, null);
				if (!TextUtils.isEmpty(msg_Ki)) {
					showAppAlert("提示", msg_Ki, "关闭");
				} else {
					showAppAlert("提示", "VSIM访问过程超时", "关闭");
				}
				break;
			}
			}

		}
	}

	/**
	 * 获取Ki的01Ota，成功后，将这个01Ota发送出去
	 */
	void gotoSendUl01AndGetKi() {
		ProgressOverlay mOverlay = new ProgressOverlay(this);
		mOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				byte[] ulota = BoxManager.getDefault().getUl01Ota();
				GetKiRsp rsp = GetKiReq.getKi(CheckMyOrderAct.this,
						Utils.bytesToHexString(ulota));
				if (rsp !=null) {
					if (!rsp.getBaseRsp().isSuccess()) {
						// The message is only saved here; it is shown when a later broadcast
						// reaches the default branch.
						msg_Ki = rsp.getBaseRsp().getMsg();
					} else {
						// The server returns the DL01 OTA as a hex string, the inverse of the hex
						// encoding used for the upload.
						dlota = Utils.HexStringToBytes(rsp.getData()
								.getDl01OTA());
						BoxManager.getDefault().setDl01Ota(dlota);
						// send dl01Ota
						Engine.getInstance().startBleService(CheckMyOrderAct.this,
								302);
					}
				}
			}
		});
	}

	void gotoNotifyKiSucc(final byte[] ota) {
		ProgressOverlay mOverlay = new ProgressOverlay(this);
		mOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				String otaStr = Utils.bytesToHexString(ota);
				NotifyKiSuccRsp rsp = NotifyKiSuccReq.notifySucc(
						CheckMyOrderAct.this, otaStr);
				if (rsp != null) {
					if (!rsp.getBaseRsp().isSuccess()) {
						// Alerts are posted with runOnUiThread so they are shown on the UI thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showAppAlert("提示", "蓝牙烧号失败，请稍后重试",
										"关闭");

							}
						});

					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Redraws the order rows before telling the user that writing
								// succeeded.
								cAdapter.notifyDataSetChanged();
								showAppAlert("提示", "蓝牙写号成功", "关闭");
							}
						});
					}
				}
			};
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_check_my_order);
		listView = (SwipeMenuListView) findViewById(R.id.orderDetailsList);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The order passed in is the single source for the adapter and for both cancel paths.
			order = (OrderQuery.OrderList) bundle.getSerializable("ORDER");
		}
		init();
	}

	@Override
	public void onRightClick() {
		// 弹出对话框提示是否删除订单
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否删除订单");
		builder.setTitle("提示");
		builder.setPositiveButton(R.string.ok,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.out.println("which" + which);
						// -10 is the sentinel delOrder treats as "cancel the whole order"; any
						// other value is a sub-order index.
						if (delOrder(-10)) {
							dialog.dismiss();
							finish();
						} else {
							dialog.dismiss();
						}
					}
				});

		builder.setNegativeButton(R.string.cancel,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		createDlg = builder.create();
		builder.create().show();
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.orderDetails);
		getNavigationBar().hideRightImg();
		getNavigationBar().setRightText(R.string.delete);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void init() {
		cAdapter = new CheckMyOrderAdapter(this, order);
		listView.setAdapter(cAdapter);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				// set item width
				deleteItem.setWidth(dp2px(90));

				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				deleteItem.setTitle(getString(R.string.delete));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		listView.setMenuCreator(creator);
		// step 2. listener item click event
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// The menu holds one item, so index 0 is the delete button.
				switch (index) {
				case 0:
					// delete
					delOrder(position);
					break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	private int dp2px(int dp) {
		// applyDimension scales by display density and the cast truncates, so 90dp at density 1.5
		// gives 135px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 删除订单
	 */
	private boolean delOrder(final int position) {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			private CancelOrderRsp cancelOrder;
			int selectedPos = 0;

			@Override
			public void onProgress() {
				selectedPos = position;
				// A sub-order cancel sends that row's trip id; the whole-order cancel sends the
				// literal "orderAll" in its place.
				if (selectedPos != -10) {
					cancelOrder = CancelOrderReq.cancelOrder(
							CheckMyOrderAct.this,
							order.getOrderid(),
							order.getSuborderList().get(position).getTripid());
				} else {
					cancelOrder = CancelOrderReq.cancelOrder(
							CheckMyOrderAct.this, order.getOrderid(),
							"orderAll");
				}
				if (cancelOrder == null) {
					success = -3;
					showShortToast(getResources().getString(
							R.string.errorNetwork2));
					return;
				}
				if (cancelOrder.getResponseInfo().isSuccess()) {
					String string = cancelOrder.getData().getBalance();
					// The new balance comes back as a string and is parsed to a double before
					// saving.
					SpUtil.setBalance(Double.valueOf(string));
					Engine.getInstance().queryOrder(CheckMyOrderAct.this, "3");
					sendBroadcast();
					success = -2;
					finish();
				} else {
					success = -3;
					// 提示错误码
					Res.toastErrCode(CheckMyOrderAct.this,
							cancelOrder.getResponseInfo());
				}
			}
		});

		// Returns true only when success holds -2 when this line runs.
		return -2 == success;
	}

	private void sendBroadcast() {
		Intent intent = new Intent();
		// Notifies receivers of this action that the order list has changed.
		intent.setAction("com.zalrilix.lifenumber.activity.MyOrderReceiver");
		sendBroadcast(intent);
	}
}
