/*
 * Lets the user top up voice minutes on an existing order. onCreate reads the order and a list of
 * voice price packages from the launching intent, and init shows them beside a payment-method
 * selector. Tapping a row stores that package's price and minutes in fields. The finish button
 * leads to getOrderId, which sends an order-append request inside a progress overlay and then, by
 * method, stores the new balance and opens a success screen, starts in-app secure pay, opens a web
 * pay page or runs a token task. Secure-pay results arrive as messages to mHandler, which parses
 * the status and shows a dialog.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.adapter.AddLocalCallTimeAtapter;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.OrderAppendReq;
import com.zalrilix.v2.net_interface.OrderAppendRsp;
import com.zalrilix.v2.net_interface.OrderQuery;
import com.zalrilix.v2.pay.BaseHelper;
import com.zalrilix.v2.pay.MobileSecurePayHelper;
import com.zalrilix.v2.pay.MobileSecurePayer;
import com.zalrilix.v2.pay.ResultChecker;
import com.zalrilix.v2.response.GetReorderPrice;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.DeviceInfo;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.FormsRadioButton;
import com.zalrilix.v2.weixin_pay.GetAccessTokenTask;

import java.util.ArrayList;
import java.util.List;

public class AddLocalCallTimeAct extends NavigationActivity implements
		View.OnClickListener {
	/**
	 * Shown while secure pay runs; closeProgress dismisses it and resets it to null, so a second
	 * call does nothing.
	 */
	private ProgressDialog mProgress = null;
	FormsRadioButton fButton2;
	FormsFinishButton layout_finish;
	ListView lView;
	AddLocalCallTimeAtapter addLocalCallTimeAtapter;
	List<GetReorderPrice.Data.VoicePrice> voiceList = new ArrayList<GetReorderPrice.Data.VoicePrice>();
	/**
	 * Price and minutes of the tapped package; both stay 0 until a row is tapped, and getOrderId
	 * refuses to send while the minutes are 0.
	 */
	double getPackageprice;
	int getPackagevoice;
	String balance;
	String yuan;

	// 自己所需变量
	int type = 0;
	String beginTime;
	String endTime;
	double package_price;
	int currencyUnit;
	String usedUsrName;
	String orderId;
	String tripId;
	int orderType;
	int payment_mode;

	OrderQuery.SuborderList mOrder;
	double all_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		yuan = getResources().getString(R.string.tv_yuan);
		setContentView(R.layout.layout_add_flow_data);
		Bundle bundle = getIntent().getExtras();
		// Without extras the order fields stay null or zero and voiceList stays empty, so the list
		// shows no rows.
		if (null != bundle) {
			type = bundle.getInt("TYPE");
			mOrder = (OrderQuery.SuborderList) bundle.getSerializable("ORDER_PACK");
			usedUsrName = mOrder.getUsername();
			orderType = mOrder.getOrdertype();
			beginTime = mOrder.getBegin_date();
			endTime = mOrder.getEnd_date();
			// Throws if the suborder fee text is not a number.
			package_price = Double.valueOf(mOrder.getSuborderfee());
			String or = mOrder.getSuborderid();
			// Drops the last character of the suborder id, e.g. "A1234B" becomes "A1234"; an empty
			// id makes substring throw.
			orderId = or.substring(0, or.length() - 1);
			tripId = mOrder.getTripid();
			currencyUnit = 3;
			voiceList = (List<GetReorderPrice.Data.VoicePrice>) bundle.getSerializable("VOIC_PRICE");
			// Snapshot of the stored balance for the selector label; it is not refreshed while
			// this screen is open.
			balance = Double.toString(SpUtil.getBalance());
		}
		init();
	}

	private void init() {
		fButton2 = (FormsRadioButton) findViewById(R.id.layout_jsxx);
		String strBalance = getString(R.string.tv_user_ye_1) + "("
				+ getString(R.string.tv_user_yu_e) + balance
				+ getString(R.string.tv_yuan) + ")";
		fButton2.showItem(3);
		fButton2.setTextLeft(strBalance, getResources().getString(R.string.test_zfbkhdzf),
				getResources().getString(R.string.test_zfbweb), getResources().getString(R.string.test_wxzf));
		layout_finish = (FormsFinishButton) findViewById(R.id.layout_finish);
		layout_finish.setText(R.string.add_money);
		layout_finish.setOnClickListener(this);
		
		lView = (ListView) findViewById(R.id.listView1);
		addLocalCallTimeAtapter = new AddLocalCallTimeAtapter(this, voiceList);
		lView.setAdapter(addLocalCallTimeAtapter);
		Utils.setListViewHeightBasedOnChildren(lView);
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from voiceList, the same list the adapter shows, so the clicked position
				// maps directly to a package.
				getPackageprice = voiceList.get(position).getPackageprice();
				getPackagevoice = voiceList.get(position).getPackagevoice();
				addLocalCallTimeAtapter.setSelectItem(position);
			}
		});
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.tv_bdthsy);
		getNavigationBar().setLeftText(R.string.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_finish:
			// 获取selIndex
			int item = fButton2.getTextItem();
			if (item == 0) {
				showShortToast(getResources().getString(
						R.string.selPaymentMethod));
				return;
			}
			// Kept in a field because the overlay callback reads payment_mode for the request.
			payment_mode = item;
			getOrderId(item);
			break;
		default:
			break;
		}
	}

	private void getOrderId(final int item) {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				// 获取username
				String username = Engine.getInstance().userName;
				// Double.toString gives text such as "30.0" for a price of 30.
				String totalFee = Double.toString(getPackageprice).replace(
						yuan, "");
				String packVoice = Double.toString(getPackagevoice).replace(
						"分钟", "");
				int paymentMode = payment_mode;
				int locVoice = 0;
				int iddVoice = 0;
				if (type == 4) {
					locVoice = getPackagevoice;
				} else {
					iddVoice = getPackagevoice;
				}
				// Checked after the split, so with no row tapped both amounts are 0 and no request
				// is sent.
				if (getPackagevoice == 0) {
					showShortToast(R.string.selDataFlow);
					return;
				}
				// Exactly one of locVoice and iddVoice is nonzero, chosen by type.
				final OrderAppendRsp orderAppend = OrderAppendReq.append(AddLocalCallTimeAct.this, 
								DeviceInfo.linkSource, username, usedUsrName,
								orderType, orderId, tripId, currencyUnit,
								totalFee, 0, 0, locVoice, iddVoice,paymentMode);
				ResponseInfo baseRsp = orderAppend.getResponseInfo();
				if (baseRsp.isSuccess()) {
					final String money = Double.toString(getPackageprice)
							.replace(yuan, "");
					// Balance payment completes with the append itself, so the returned balance is
					// stored and the success screen opened directly; the posted runnable has no
					// branch for item 1.
					if (item == 1) {
						LOGManager.d("余额支付成功");
						SpUtil.setBalance(Double.valueOf(orderAppend.getData().getBalance()));
						Intent intent2 = new Intent(AddLocalCallTimeAct.this,PayOkActivity.class);
						startActivity(intent2);
					}
					// Methods 2 to 4 are started through handler.post, so their screens and
					// dialogs are launched from the handler's thread rather than inside the
					// overlay callback.
					handler.post(new Runnable() {
						public void run() {
							String cc = Engine.getInstance().getCC();
							String host = ReleaseConfig.getUrl(cc);
							// The notify address is built from the host that ReleaseConfig returns
							// for the current country code.
							String url = host
									+ "api/alipay/notify_receiver";
							if (item == 2) {
								gotoSoftPay(orderAppend.getData()
										.getreorderId(),
										"语音续费", "语音续费", money,
										url);
							}
							if (item == 3) {
								gotoWebPay(orderAppend.getData().getreorderId(),
										"语音续费", "语音续费", money);
							}
							if (item == 4) {
								GetAccessTokenTask gTokenTask = new GetAccessTokenTask(
										AddLocalCallTimeAct.this, orderAppend.getData()
												.getreorderId(), "语音续费",
										getPackageprice);
								gTokenTask.execute();
							}
						};
					});
					// 发送刷新消息
					Intent intent = new Intent();
					intent.setAction("com.zalrilix.lifenumber.onMyChanged");
					sendBroadcast(intent);
				} else {
					// On failure nothing is paid or broadcast; only the error code is shown.
					Res.toastErrCode(AddLocalCallTimeAct.this, baseRsp);
				}
			}
		});
	}

	/**
	 * 处理支付宝支付结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Only what 1, the code gotoSoftPay passes to the payer, is handled; other messages go
		// straight to the superclass.
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Log.e("支付宝", strRet);
				switch (msg.what) {
				case 1: {
					closeProgress();
					BaseHelper.log("支付宝", strRet);
					try {
						// Takes the text between "resultStatus={" and "};memo=", e.g.
						// "resultStatus={9000};memo=..." gives "9000"; if a marker is missing,
						// substring throws and the catch below shows a failure dialog.
						String tradeStatus = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);
						ResultChecker resultChecker = new ResultChecker(strRet);
						// A result of 1 is shown as a failed signature check; any other value goes
						// on to the status code.
						int retVal = resultChecker.checkSign();
						if (retVal == 1) {
							BaseHelper
									.showDialog(
											AddLocalCallTimeAct.this,
											"提示",
											getResources()
													.getString(
															R.string.check_sign_failed),
											android.R.drawable.ic_dialog_alert);
						} else {
							// Only the status "9000" is shown as success.
							if (tradeStatus.equals("9000"))
								BaseHelper.showDialog(AddLocalCallTimeAct.this,
										"提示", "支付成功。交易状态码：" + tradeStatus,
										R.drawable.infoicon);
							else
								BaseHelper.showDialog(AddLocalCallTimeAct.this,
										"提示", "支付失败。交易状态码:" + tradeStatus,
										R.drawable.infoicon);
						}
					} catch (Exception e) {
						e.printStackTrace();
						int imemoStart = strRet.indexOf("resultStatus=");
						String str = "支付失败";
						if (imemoStart == 4000)
							str = "系统异常";
						else if (imemoStart == 4001)
							str = "数据格式不正确";
						else if (imemoStart == 4003)
							str = "该用户绑定的支付宝账户被冻结或不允许支付";
						else if (imemoStart == 4004)
							str = "该用户已解除绑定";
						else if (imemoStart == 4005)
							str = "绑定失败或没有绑定";
						else if (imemoStart == 4006)
							str = "订单支付失败";
						else if (imemoStart == 4010)
							str = "重新绑定账户";
						else if (imemoStart == 6000)
							str = "支付服务正在进行升级操作";
						else if (imemoStart == 6001)
							str = "用户中途取消支付操";
						else if (imemoStart == 6002)
							str = "网络连接异常";
						BaseHelper.showDialog(AddLocalCallTimeAct.this, "提示", str,
								R.drawable.infoicon);
					}
				}
					break;
				}

				// The outer try also catches a msg.obj that is not a String, which would fail at
				// the cast.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void gotoSoftPay(String tradeNo, String subject, String body,
			String totalFee, String notifyUrl) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		// Returns silently when the helper reports that the secure-pay client is absent.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (!isMobile_spExist)
			return;

		if (checkInfo()) {
			try {
				// Builds key="value" pairs joined by &, e.g. out_trade_no="R1"&subject="...", with
				// each value wrapped in double quotes.
				StringBuffer url = new StringBuffer();
				url.append("partner=");
				url.append("\"YOUR_ALIPAY_PARTNER_ID\"");
				url.append("&seller=");
				url.append("\"YOUR_ALIPAY_PARTNER_ID\"");
				url.append("&out_trade_no=");
				url.append("\"" + tradeNo + "\"");
				url.append("&subject=");
				url.append("\"" + subject + "\"");
				url.append("&body=");
				url.append("\"" + body + "\"");
				url.append("&total_fee=");
				url.append("\"" + totalFee + "\"");
				url.append("&notify_url=");
				url.append("\"" + notifyUrl + "\"");
				Log.d("", "支付宝url=" + url.toString());
				MobileSecurePayer msp = new MobileSecurePayer();
				// Passes mHandler with what 1 so the result reaches case 1 of handleMessage.
				boolean bRet = msp.pay(url.toString(), mHandler,
						1, this);
				if (bRet) {
					// Any earlier dialog is closed before mProgress is replaced, so the old one is
					// not left open without a reference; case 1 closes the new one.
					closeProgress();
					mProgress = BaseHelper.showProgress(this, null, "正在支付", false,
							true);
				}
			} catch (Exception e) {
				Toast.makeText(AddLocalCallTimeAct.this,
						R.string.remote_call_failed, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			BaseHelper.showDialog(
				this,
				"提示",
				"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
				R.drawable.infoicon);
		}
	}

	/**
	 * Returns true only when both the partner and seller strings are non-empty.
	 */
	private boolean checkInfo() {
		String partner = "YOUR_ALIPAY_PARTNER_ID";
		String seller = "YOUR_ALIPAY_PARTNER_ID";
		if (partner == null || partner.length() <= 0 || seller == null
				|| seller.length() <= 0)
			return false;
		return true;
	}

	/**
	 * 关闭Progress
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dialog取消监听
	 */
	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		/**
		 * Turns a dialog cancel into a back-key press on the given activity, passing a null event.
		 */
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	/** 转到web支付 */
	public void gotoWebPay(String tradeNo, String subject, String body,
			String money) {
		Intent intent = new Intent(this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("PAY_URL",
				getWebOrderInfo(tradeNo, subject, body, money));
		intent.putExtras(bundle);
		// Started for result with request code 0; the page receives the full pay URL in the
		// PAY_URL extra.
		startActivityForResult(intent, 0);
	}

	/**
	 * Appends subject, trade number, fee and user name as raw text after the host chosen by
	 * country code, e.g. "&total_fee=30.0&out_user=name".
	 */
	String getWebOrderInfo(String tradeNo, String subject, String body,
			String totalFee) {
		String cc = Engine.getInstance().getCC();
		String host = ReleaseConfig.getUrl(cc);
		String username = Engine.getInstance().userName;
		StringBuffer sb = new StringBuffer();
		sb.append(host
				+ "alipay/alipayto.php?partner=YOUR_ALIPAY_PARTNER_ID&seller_email=seller@shop.example");

		sb.append("&subject=");
		sb.append(subject);
		sb.append("&out_trade_no=");
		sb.append(tradeNo);
		sb.append("&total_fee=");
		sb.append(totalFee);
		sb.append("&out_user=");
		sb.append(username);

		// The notify and callback pages sit on the same host as the pay page.
		String url = host + "alipay/notify_url.php";
		String call_back = host + "alipay/callback_url.php";
		sb.append("&notify_url=" + url + "&call_back_url=" + call_back
				+ "&merchant_url=http://www.shop.example");
		return sb.toString();
	}

}
