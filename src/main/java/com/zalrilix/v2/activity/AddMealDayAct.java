/*
 * Lets the user extend a suborder by more days, price the extension and pay for it. The order and
 * its price lists come in through the launching intent's extras. The chosen date range sets the
 * day count, and the total is the per-day price times that count. On submit, the order is appended
 * either through OrderAppendReq or through a PUT to the appendfast endpoint. A success then either
 * updates the stored balance or hands off to a secure-pay client, a web pay page or an
 * access-token task. The secure-pay result comes back as a message to mHandler, which checks its
 * sign and status code and broadcasts on success.
 */
package com.zalrilix.v2.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetFastPriceRsp;
import com.zalrilix.v2.net_interface.GetNRPriceRsp;
import com.zalrilix.v2.net_interface.OrderAppendReq;
import com.zalrilix.v2.net_interface.OrderAppendRsp;
import com.zalrilix.v2.net_interface.OrderQuery;
import com.zalrilix.v2.pay.BaseHelper;
import com.zalrilix.v2.pay.MobileSecurePayHelper;
import com.zalrilix.v2.pay.MobileSecurePayer;
import com.zalrilix.v2.pay.ResultChecker;
import com.zalrilix.v2.response.AppendFast;
import com.zalrilix.v2.response.GetReorderPrice;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.DeviceInfo;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.FormsRadioButton;
import com.zalrilix.v2.view.SelectDateDialog;
import com.zalrilix.v2.weixin_pay.GetAccessTokenTask;

import java.text.ParseException;
import java.util.List;

public class AddMealDayAct extends NavigationActivity implements View.OnClickListener {

	private FormsFinishButton layout_finish;
	private FormsArrawsRightDownBt layout_endTime;
	private  FormsArrawsRightUpBt layout_startTime;
	private TextView tvMoney;

	private FormsRadioButton fButton;

	private String usedUsrName;
	private String beginTime;
	private String endTime;

	private int orderType;
	private String orderId;

	private String tripId;

	/**
	 * Always set to 3 in onCreate and passed through unchanged to OrderAppendReq.
	 */
	private int currencyUnit;
	private int payment_mode;
	private String balance;
	/**
	 * Suborder that was passed in under "ORDER_PACK"; onCreate reads the user, dates, type and ids
	 * from it.
	 */
	private OrderQuery.SuborderList mSuborderList;
	/**
	 * Price for one day. For order types 10 and 11 with trip id 2 it is the package price plus
	 * crbtPrice; otherwise it is the first entry of whichever price list matches the order type.
	 */
	private double package_price;
	/**
	 * Only set for order types 10 and 11, and sent as its own field in the appendfast request.
	 */
	private double crbtPrice;
	private double all_money;

	/**
	 * Progress dialog shown while the secure-pay client runs; closeProgress dismisses it and
	 * clears the reference.
	 */
	private ProgressDialog mProgress = null;
	/**
	 * Number of days being bought; starts at 1 to match the default one-day range and is only
	 * changed by getDate() results in onActivityResult.
	 */
	private int day = 1;
	/**
	 * Localised unit text, stripped from tvMoney before its text is sent as a fee.
	 */
	String	yuan;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		yuan = getResources().getString(R.string.tv_yuan);
		setContentView(R.layout.layout_add_call_time);
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			// Reading any of its fields throws if the extras lack "ORDER_PACK".
			mSuborderList = (OrderQuery.SuborderList) bundle.getSerializable("ORDER_PACK");

			this.usedUsrName = mSuborderList.getUsername();

			beginTime = mSuborderList.getBegin_date();
			this.endTime = mSuborderList.getEnd_date();
			this.orderType = mSuborderList.getOrdertype();

			String suborderId = mSuborderList.getSuborderid();

			// Drops the last character of the suborder id, e.g. "12345" becomes "1234"; an empty
			// id would throw here.
			orderId = suborderId.substring(0, suborderId.length() - 1);
			tripId = mSuborderList.getTripid();
			currencyUnit = 3;

			if(orderType == 10 || orderType == 11){
				@SuppressWarnings("unchecked")
				List<GetFastPriceRsp.Data.FastDataPrice> fastdataList = (List<GetFastPriceRsp.Data.FastDataPrice>) bundle
						.getSerializable("DATE_PRICE");

				double pkgPrice = fastdataList.get(0).getPackageprice();

				@SuppressWarnings("unchecked")
				List<GetFastPriceRsp.Data.FastDataPrice> fastCrbtList = (List<GetFastPriceRsp.Data.FastDataPrice>) bundle
						.getSerializable("CRBT_PRICE");
				crbtPrice = fastCrbtList.get(0).getPackageprice();
				
				// Trip id must be numeric text, or Integer.valueOf throws.
				if(Integer.valueOf(mSuborderList.getTripid()) == 2){
					package_price = crbtPrice + pkgPrice;
				}else{
					package_price = pkgPrice;
				}
			}
			if(orderType == 0){
				@SuppressWarnings("unchecked")
				List<GetReorderPrice.Data.DataPrice> dtaList = (List<GetReorderPrice.Data.DataPrice>) bundle
						.getSerializable("DATE_PRICE");
				package_price = dtaList.get(0).getPackageprice();
			}
			if(orderType == 2){
				@SuppressWarnings("unchecked")
				List<GetNRPriceRsp.Data.PackagePrice> dtaList = (List<GetNRPriceRsp.Data.PackagePrice>) bundle
						.getSerializable("PKG_PRICE");
				package_price = dtaList.get(0).getNetcall_price();
			}

			// Shown in the balance payment option built in init().
			balance = Double.toString(SpUtil.getBalance());
			// The new start date comes from the old end date through Utils.GetSomeDate with offset
			// 1, and the end is set equal to it, giving the one-day range that day = 1 assumes.
			beginTime = Utils.GetSomeDate(endTime, 1);
			endTime = beginTime;
		}
		init();
	}

	private void init() {
		layout_startTime = (FormsArrawsRightUpBt) findViewById(R.id.layout_start);
		layout_startTime.showRightText();
		layout_startTime.setLeftText(R.string.start_date);
		layout_startTime.setRightText(beginTime);

		layout_endTime = (FormsArrawsRightDownBt) findViewById(R.id.layout_end);
		layout_endTime.showRightText();
		layout_endTime.setLeftText(R.string.end_date);
		layout_endTime.setRightText(endTime);
		layout_endTime.setOnClickListener(this);

		tvMoney = (TextView) findViewById(R.id.tv_money);
		// Before any date change, the shown total is the price of a single day.
		tvMoney.setText(Double.toString(package_price));

		fButton = (FormsRadioButton) findViewById(R.id.layout_jsxx);
		String strBalance = getString(R.string.tv_user_ye_1) + "(" + getString(R.string.tv_user_yu_e) + balance + getString(R.string.tv_yuan) + ")";
		// Shows three payment options next to the balance entry. The selected index (0 = none) is
		// what onClick reads.
		fButton.showItem(3);
		fButton.setTextLeft(strBalance, getResources().getString(R.string.test_zfbkhdzf), getResources().getString(R.string.test_zfbweb), getResources().getString(R.string.test_wxzf));

		layout_finish = (FormsFinishButton) findViewById(R.id.layout_finish);
		layout_finish.setText(R.string.add_money);
		layout_finish.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.tv_tcsjxf);
		getNavigationBar().setLeftText(R.string.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_finish:
			
			// The index becomes the payment mode sent to the server and picks the payment path
			// after a successful append: 1 balance, 2 secure-pay, 3 web pay, 4 token task.
			final int item = fButton.getTextItem();
			if(item == 0){
				showShortToast(getResources().getString(R.string.selPaymentMethod));
				return;
			}
			
			payment_mode = item;
			// Only type 10 takes the appendfast path; every other type, 11 included, goes through
			// OrderAppendReq.
			if (orderType == 10) {
				appendFast(item);
			} else {
				getOrderId(item);
			}
			break;

		case R.id.layout_start:
			Intent intent = new Intent(AddMealDayAct.this, SelectDateDialog.class);
			Bundle bundle = new Bundle();
			bundle.putString("DATA", layout_startTime.getRightText());
			intent.putExtras(bundle);
			// Request codes 0 and 1 tell onActivityResult which label the picked date belongs to.
			startActivityForResult(intent, 0);

			break;

		case R.id.layout_end:
			Intent intent2 = new Intent(AddMealDayAct.this, SelectDateDialog.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("DATA", layout_endTime.getRightText());
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, 1);

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a cancelled or empty result the method returns before the total is recomputed, so the
		// shown amount stays as it was.
		if (data == null)
			return;

		Bundle bundle = data.getExtras();

		if (bundle == null)
			return;

		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
		case 0:
			String str_start = bundle.getString("DATE");
			if (null == str_start)
				break;
			try {
				// This local day shadows the field, so only the check uses it; picking a new start
				// leaves the field's day count unchanged.
				int day = Utils.OrderTime(layout_startTime.getRightText(), str_start);
				if (day <= 0) {
					Utils.showToast(this, getResources().getString(R.string.addMealCallTimeNote1));
					break;
				}
				// A new start also resets the end to the same date, so the range again spans a
				// single day.
				layout_startTime.setRightText(str_start);
				layout_endTime.setRightText(str_start);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			String str_end = bundle.getString("DATE");
			// With no date returned, the day count is recomputed from the current labels and shown
			// in a toast.
			if (null == str_end) {
				try {
					day = getDate();
					Utils.showToast(this, day + getResources().getString(R.string.day));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			}
			try {
				// A non-positive count from Utils.OrderTime rejects the end date and keeps the old
				// label.
				int day = Utils.OrderTime(layout_startTime.getRightText(), str_end);
				if (day <= 0) {
					Utils.showToast(this, getResources().getString(R.string.addMealCallTimeNote2));
					break;
				}
				layout_endTime.setRightText(str_end);
			} catch (ParseException e) {
				e.printStackTrace();
				break;
			}
			try {
				// Recounts days across the whole range after the new end date is set, storing the
				// result in the field used for pricing.
				day = getDate();
				Utils.showToast(this, day + getResources().getString(R.string.day));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		}

		// For example, package_price 5.0 and day 3 give 15.0, which is shown and later sent as the
		// fee.
		all_money = package_price * day;
		tvMoney.setText(Double.toString(all_money));
	}

	/**
	 * Day count between the two shown dates, as computed by Utils.OrderTime; throws ParseException
	 * on unparsable labels.
	 */
	private int getDate() throws ParseException {
		return Utils.OrderTime(layout_startTime.getRightText(), layout_endTime.getRightText());
	}

	/**
	 * Fires the order receiver action so that listening screens can refresh after a successful
	 * payment.
	 */
	private void sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.zalrilix.lifenumber.activity.MyOrderReceiver");
		sendBroadcast(intent);
	}

	/**
	 * Runs the append inside a ProgressOverlay callback and then picks a payment path from item.
	 */
	private void getOrderId(final int item) {

		new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {

			public void onProgress() {
				String username = Engine.getInstance().userName;
				// The fee is the total text from tvMoney, so it reflects the latest date range and
				// not a separate calculation.
				String totalFee = tvMoney.getText().toString().replace(yuan, "");
				int paymentMode = payment_mode;

				final OrderAppendRsp orderAppend = OrderAppendReq.append(AddMealDayAct.this, DeviceInfo.linkSource, username, usedUsrName, orderType, orderId, tripId, currencyUnit, totalFee, day, 0, 0, 0, paymentMode);

				// A null response ends the callback with no toast or payment.
				if (orderAppend == null) {
					return;
				}

				ResponseInfo responseInfo = orderAppend.getResponseInfo();
				if (!responseInfo.isSuccess()) {
					Res.toastErrCode(AddMealDayAct.this, responseInfo);
				} else {
					final String money = tvMoney.getText().toString().replace(yuan, "");
					// For balance payment the server has already charged the account, so only the
					// local balance is updated before the success screen opens.
					if (item == 1) {
						LOGManager.d("余额支付成功");
						SpUtil.setBalance(Double.valueOf(orderAppend.getData().getBalance()));
						Intent intent2 = new Intent(AddMealDayAct.this, PayOkActivity.class);
						startActivity(intent2);
					} else {
						// The payment launches are posted through handler rather than run inline
						// in the overlay callback.
						handler.post(new Runnable() {
							public void run() {
								String cc = Engine.getInstance().getCC();
								String host = ReleaseConfig.getUrl(cc);
								String url = host + "api/alipay/notify_receiver";

								if (item == 2) {// 安全支付
									gotoSoftPay(orderAppend.getData().getreorderId(), "时间续费", "时间续费", money, url);
								}
								if (item == 3) {// 网页支付
									gotoWebPay(orderAppend.getData().getreorderId(), "时间续费", "时间续费", money);
								}
								if (item == 4) {//微信支付
									// This path passes the fee as the computed double
									// package_price * day, while the other paths pass the text
									// read from tvMoney.
									GetAccessTokenTask gTokenTask = new GetAccessTokenTask(AddMealDayAct.this, orderAppend.getData().getreorderId(), "时间续费", package_price * day);
									gTokenTask.execute();
								}
							}
						});
					}
				}
			}


		});
	}

	/**
	 * Same flow as getOrderId, but the request is built by Request.formAppendFastReq and sent as
	 * an HTTP PUT, and crbtPrice is included.
	 */
	private void appendFast(final int item) {
		new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {

			public void onProgress() {
				String username = Engine.getInstance().userName;
				String totalFee = tvMoney.getText().toString().replace(yuan, "");
				int paymentMode = payment_mode;

				String data = Request.formAppendFastReq(DeviceInfo.linkSource, username, orderId, tripId, totalFee, crbtPrice, day, paymentMode);
				String cc = Engine.getInstance().getCC();
				String host = ReleaseConfig.getUrl(cc);
				String urls = host + "api/order/appendfast";

				HttpConnector httpConnector = new HttpConnector();
				String httpResult = httpConnector.requestByHttpPut(urls, data, AddMealDayAct.this, false);
				// A null result from the connector is reported as a network error.
				if (httpResult == null) {

					Utils.showToast(AddMealDayAct.this, getResources().getString(R.string.errorNetwork2));
				} else {
					final AppendFast orderAppend = Response.getAppendFast(httpResult);
					ResponseInfo responseInfo = orderAppend.getResponseInfo();
					if (!responseInfo.isSuccess()) {
						Res.toastErrCode(AddMealDayAct.this, responseInfo);
					} else {
						final String money = tvMoney.getText().toString().replace(yuan, "");
						if (item == 1) {
							LOGManager.d("余额支付成功");
							SpUtil.setBalance(Double.valueOf(orderAppend.getData().getBalance()));
							Intent intent2 = new Intent(AddMealDayAct.this, PayOkActivity.class);
							startActivity(intent2);
						} else {
							handler.post(new Runnable() {
								public void run() {
									String cc = Engine.getInstance().getCC();
									String host = ReleaseConfig.getUrl(cc);
									String url = host + "api/alipay/notify_receiver";

									if (item == 2) {// 安全支付
										gotoSoftPay(orderAppend.getData().getreorderId(), "时间续费", "时间续费", money, url);
									}
									if (item == 3) {// 网页支付
										gotoWebPay(orderAppend.getData().getreorderId(), "时间续费", "时间续费", money);
									}
									if (item == 4) {//微信支付
										GetAccessTokenTask gTokenTask = new GetAccessTokenTask(AddMealDayAct.this, orderAppend.getData().getreorderId(), "时间续费", package_price * day);
										gTokenTask.execute();
									}
								}
							});
						}
					}
				}
			}

		});
	}

	/**
	 * 处理支付宝安全支付的结果
	 */
	private Handler mHandler = new Handler() {
		// Receives the result that MobileSecurePayer delivers with what = 1, as set up in
		// gotoSoftPay.
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Log.e("支付宝", strRet);
				switch (msg.what) {
				case 1: {
					// The payment has returned, so the "paying" dialog opened in gotoSoftPay is
					// removed first.
					closeProgress();
					BaseHelper.log("支付宝", (String) msg.obj);

					try {
						// 获取交易状态码
						String tradeStatus = "resultStatus={";
						// Takes the text between "resultStatus={" and "};memo=", e.g.
						// "resultStatus={9000};memo=..." yields "9000". A missing marker makes
						// substring throw, which lands in the catch below.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							BaseHelper.showDialog(AddMealDayAct.this, "提示", getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
							

						} else {
							if (tradeStatus.equals("9000")) {// 判断交易状态码，只有9000表示交易成功
								BaseHelper.showDialog(AddMealDayAct.this, "提示", "支付成功。交易状态码：" + tradeStatus, R.drawable.infoicon);
								// Only a verified sign plus status "9000" sends the order
								// broadcast.
								sendBroadcast();
							} else {
								BaseHelper.showDialog(AddMealDayAct.this, "提示", "支付失败。交易状态码:" + tradeStatus, R.drawable.infoicon);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();

						int index = strRet.indexOf("resultStatus=");
						String str = "";
						if (index == 4000)
							{
							str = "系统异常";}
						else if (index == 4001)
							{
							str = "数据格式不正确";}
						else if (index == 4003)
							{
							str = "该用户绑定的支付宝账户被冻结或不允许支付";}
						else if (index == 4004)
							{
							str = "该用户已解除绑定";}
						else if (index == 4005)
							{
							str = "绑定失败或没有绑定";}
						else if (index == 4006)
							{
							str = "订单支付失败";}
						else if (index == 4010)
							{
							str = "重新绑定账户";}
						else if (index == 6000)
							{
							str = "支付服务正在进行升级操作";}
						else if (index == 6001)
							{
							str = "用户中途取消支付操";}
						else if (index == 6002)
							{
							str = "网络连接异常";}
						else
							{
							str = "支付失败";}
						BaseHelper.showDialog(AddMealDayAct.this, "提示", str, R.drawable.infoicon);
					}
				}
					break;
				}
				
				// Every message, including those with other what values, is passed on to the base
				// Handler.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Requires the secure-pay client to be present; if detectMobile_sp reports it missing, this
	 * returns without paying.
	 */
	private void gotoSoftPay(String tradeNo, String subject, String body, String totalFee, String notifyUrl) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (!isMobile_spExist)
			return;
		if (checkInfo()) {
			try {
				// Builds the order string as key="value" pairs joined by &, with partner, seller,
				// trade number, subject, body, fee and notify URL.
				StringBuffer url = new StringBuffer();
				url.append("partner=");
				url.append("\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"");
				url.append("&seller=");
				url.append("\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"");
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
				// mHandler and what = 1 tie the later result message to the case handled in
				// mHandler.
				boolean bRet = msp.pay(url.toString(), mHandler, 1, this);
				if (bRet) {
					// Any older dialog is closed before a new one is shown, so at most one is
					// referenced at a time.
					closeProgress();
					mProgress = BaseHelper.showProgress(this, null, "正在支付", false, true);
				}
			} catch (Exception e) {

				// Any exception while building or sending the request shows only a short toast.
				Toast.makeText(this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
			}
		} else {
			BaseHelper.showDialog(this, "提示", "缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。", R.drawable.infoicon);
		}

	}

	/**
	 * check whether partner and seller are set.
	 * 
	 */
	private boolean checkInfo() {
		// Returns false only when partner or seller is null or empty; gotoSoftPay then shows a
		// dialog in place of paying.
		String partner = "YOUR_ALIPAY_PARTNER_ID";
		String seller = "YOUR_ALIPAY_PARTNER_ID";
		if (partner == null || partner.length() <= 0 || seller == null || seller.length() <= 0)
			return false;

		return true;
	}

	/**
	 * OnCancelListener that sends a back key press to the activity.
	 */

	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		/**
		 * Activity that receives the simulated back key.
		 */
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			// Turns a cancelled dialog into a back key press on the held activity, passing a null
			// KeyEvent.
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	/**
	 * Called both before showing a new progress dialog and when the pay result arrives; errors
	 * from dismiss are only printed.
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
	 * Opens WebViewActivity with the pay URL under "PAY_URL". Request code 0 is shared with the
	 * start-date picker, so its result also goes through case 0 of onActivityResult.
	 */
	public void gotoWebPay(String tradeNo, String subject, String body, String money) {
		Intent intent = new Intent(this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("PAY_URL", getWebOrderInfo(tradeNo, subject, body, money));
		intent.putExtras(bundle);
		this.startActivityForResult(intent, 0);
	}

	/**
	 * Builds a GET URL on the host returned by ReleaseConfig.getUrl for the current country code.
	 * Subject, trade number, fee and user name are appended as given.
	 */
	String getWebOrderInfo(String tradeNo, String subject, String body, String totalFee) {
		String cc = Engine.getInstance().getCC();
		String host = ReleaseConfig.getUrl(cc);
		String username = Engine.getInstance().userName;

		StringBuffer sb = new StringBuffer();
		sb.append(host + "alipay/alipayto.php?partner=" + "YOUR_ALIPAY_PARTNER_ID" + "&seller_email=" + "seller@merchant.example");
		sb.append("&subject=");
		sb.append(subject);
		sb.append("&out_trade_no=");
		sb.append(tradeNo);
		sb.append("&total_fee=");
		sb.append(totalFee);
		sb.append("&out_user=");
		sb.append(username);
		// Server-side notify and client callback pages both sit under the same host's alipay path.
		String url = host + "alipay/notify_url.php";// 服务器端的通知
		String call_back = host + "alipay/callback_url.php";// 客户端的回调
		sb.append("&notify_url=" + url + "&call_back_url=" + call_back + "&merchant_url=" + "http://www.merchant.example");
		return sb.toString();
	}

}
