/*
 * Runs the screen for ordering a package for one country. onCreate reads a country index and two
 * price lists from the intent extras, and init wires up the date buttons, the call-forwarding
 * button and the payment radio group. Dates and the forwarding choice come back through
 * onActivityResult, which recounts the days and the total. The finish button checks login,
 * forwarding choice and payment mode, then newFastOrder sends the order. On success it hands off
 * by payment item to a balance result, a client payment whose outcome arrives in mHandler, a web
 * payment page or a token task.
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
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CountryInfo;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetFastPriceRsp;
import com.zalrilix.v2.net_interface.NewFriendlyOrderReq;
import com.zalrilix.v2.net_interface.NewFriendlyOrderRsp;
import com.zalrilix.v2.pay.BaseHelper;
import com.zalrilix.v2.pay.MobileSecurePayHelper;
import com.zalrilix.v2.pay.MobileSecurePayer;
import com.zalrilix.v2.pay.ResultChecker;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.FormsRadioButton;
import com.zalrilix.v2.view.SelectDateAct;
import com.zalrilix.v2.weixin_pay.GetAccessTokenTask;

import java.text.ParseException;
import java.util.List;

public class MealFriendlyHKAct extends NavigationActivity implements View.OnClickListener{
	private FormsFinishButton finishBtn;
	private FormsArrawsRightUpBt startTimeBtn;
	private FormsArrawsRightDownBt endTimeBtn;
	private FormsArrawsRightButton callFwdSetBtn;
	/**
	 * Billing day count, rewritten by getDate whenever a start or end date is accepted; every
	 * later total multiplies the per-day prices by it.
	 */
	private int iDays = 1;	//计费时长
	private double crbtMoney = 0 , pkgMoney = 0 , totalMoney = 0;
	/**
	 * 0xFF marks that no forwarding type has been chosen yet; the finish click refuses to order
	 * while it holds, and request code 2 replaces it with the returned CRBT_TYPE.
	 */
	private int iCrbtType = 0xFF;
	private FormsRadioButton fButton;
	private TextView tvTotalPrice;
	/**
	 * Passed as both the subject and the body of client and web payment orders.
	 */
	private String paymentType = "订单付款";
	private int iCountryIdx = 0;
	private String strCountry = null;
	private String strMcc = null , strMnc = null ;
	/**
	 * Per-day prices, each taken from the first entry of its price list in the extras.
	 */
	private double pkgPrice = 0.0, crbtPrice = 0.0;
	/**
	 * Kept so closeProgress can dismiss the current payment dialog before another is shown.
	 */
	private ProgressDialog mProgress = null;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without extras the country strings stay null and both prices stay 0, so any total stays
		// 0.
		if(null != bundle){
			iCountryIdx = bundle.getInt("COUNTRY_IDX");
			
			// The index selects from the engine's country list, so it must be within that list's
			// range.
			CountryInfo country = Engine.getInstance().getCountryInfo().get(iCountryIdx);
			strMcc = country.getMcc();
			strMnc = country.getMnc();
			strCountry = getString(country.getRes().getNameId());
			
			List<GetFastPriceRsp.Data.FastDataPrice> fastdataList = (List<GetFastPriceRsp.Data.FastDataPrice>)bundle.getSerializable("DATE_PRICE");
			// Only the first list entry is read, so each list must hold at least one entry.
			pkgPrice = fastdataList.get(0).getPackageprice();
			
			List<GetFastPriceRsp.Data.FastDataPrice> fastCrbtList = (List<GetFastPriceRsp.Data.FastDataPrice>)bundle.getSerializable("CRBT_PRICE");
			crbtPrice = fastCrbtList.get(0).getPackageprice();
		}
		setContentView(R.layout.friendly_hk_order);
		init();
	}
	
	private void init(){
		finishBtn = (FormsFinishButton)findViewById(R.id.finishBtn);
		finishBtn.setText(R.string.tv_aggree_pay);
		finishBtn.setOnClickListener(this);
		
		startTimeBtn = (FormsArrawsRightUpBt)findViewById(R.id.layout_start);
		startTimeBtn.showRightText();
		startTimeBtn.setLeftText(R.string.start_date);
		// Both dates start as today's date in the same yyyy-MM-dd form that the date checks later
		// parse.
		startTimeBtn.setRightText(Utils.GetDate(0, "yyyy-MM-dd"));
		startTimeBtn.setOnClickListener(this);
		
		endTimeBtn = (FormsArrawsRightDownBt)findViewById(R.id.layout_end);
		endTimeBtn.showRightText();
		endTimeBtn.setLeftText(R.string.end_date);
		endTimeBtn.setRightText(Utils.GetDate(0, "yyyy-MM-dd"));
		endTimeBtn.setOnClickListener(this);
		
		callFwdSetBtn = (FormsArrawsRightButton)findViewById(R.id.layout_set);
		callFwdSetBtn.setOnClickListener(this);
		callFwdSetBtn.setLeftText(R.string.call_set);
		callFwdSetBtn.setRightHint("必选");
		
		tvTotalPrice = (TextView) findViewById(R.id.totalPrice);
		tvTotalPrice.setText("共计");
		// The field is rebound from the label view to the amount view, so every later total update
		// writes to tv_money.
		tvTotalPrice = (TextView) findViewById(R.id.tv_money);
		tvTotalPrice.setText("￥"+Double.toString(totalMoney));
		getPaymentMode();
	}
	
	@Override
	protected void initNavigationBar() {
		super.setTitle(strCountry);
		super.setRightText("运营商");
		super.getNavigationBar().hideRightImg();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		// The request codes used here are 0 for start, 1 for end and 2 for forwarding, and
		// onActivityResult switches on the same values.
		switch(v.getId()){
		case R.id.layout_start://开始时间
			gotoSelectDate(0, startTimeBtn.getRightText());
			break;
		case R.id.layout_end://结束时间
			gotoSelectDate(1, endTimeBtn.getRightText());
			break;
		case R.id.layout_set:
			intent = new Intent(this,CallFwdSetActivity.class);
			bundle = new Bundle();
			bundle.putString("CRBT_PRICE", Double.toString(crbtPrice));
			bundle.putInt("CRBT_TYPE", iCrbtType);
			intent.putExtras(bundle);
		    startActivityForResult(intent,2);
			break;
		case R.id.finishBtn:
			// The checks run in this order: login, forwarding choice, then payment item, where 0
			// means none selected and 1 to 4 pick the branches in newFastOrder.
			if(!Engine.getInstance().isLogIn){
				intent = new Intent(this,LoginActivity.class);
				intent.putExtra("PRE_ACTIVITY", "FastOrderActivity");
				startActivity(intent);
				return;
			}
			if(0xFF == iCrbtType){
				showShortToast("请选择来电呼转方式");
				return;
			}
			int item = fButton.getTextItem();
			if(0==item ){
				showShortToast(getResources().getString(R.string.selPaymentMethod));
				return ;
			}
			newFastOrder(item);break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, or results without extras, leave all state and the shown
		// total unchanged.
		if (RESULT_OK == resultCode) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				switch (requestCode) {
				case 0://开始时间
					String strStartTime = bundle.getString("DATE");
					if(null != strStartTime ){
						try {
							// The picked start is measured against Utils.GetDate(1, ...); a count
							// of zero or less shows a toast and leaves both buttons unchanged.
							int day = Utils.OrderTime(Utils.GetDate(1, "yyyy-MM-dd"),strStartTime);
							if(day<=0){
								Utils.showToast(this,getString(R.string.mealOneNote2));
								break;
							}
							startTimeBtn.setRightText(strStartTime);
							// The end is reset to the new start, so the range always restarts from
							// the accepted start date.
							endTimeBtn.setRightText(strStartTime);
						} catch (ParseException e) {
							e.printStackTrace();
							break;
						}
						try {
							iDays = getDate();
							Utils.showToast(this, iDays+getString(R.string.day));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					break;
				case 1://结束时间
					String str_end = bundle.getString("DATE");
					if(null != str_end ){
						try {
							// The end is measured from the current start text, so it must fall
							// after the start by at least one counted day.
							int day = Utils.OrderTime(startTimeBtn.getRightText(),str_end);
							if(day<=0){
								Utils.showToast(this,getString(R.string.mealOneNote3));
								break;
							}
							endTimeBtn.setRightText(str_end);
						} catch (ParseException e) {
							e.printStackTrace();
							break;
						}
						try {
							iDays = getDate();
							Utils.showToast(this, iDays + getString(R.string.day));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						}
							break;
				case 2://来电设置
					iCrbtType = bundle.getInt("CRBT_TYPE");
					callFwdSetBtn.setLeftText(Res.getCrbtType(iCrbtType));
					callFwdSetBtn.setRightHint("");
					break;
				}
				// Totals are recomputed after every OK result; for example, with pkgPrice 10,
				// crbtPrice 2, iDays 3 and type 2, the total is 30 + 6 = 36, shown as "36.0". Any
				// other type adds nothing.
				if(2 == iCrbtType){
					crbtMoney = crbtPrice * iDays ;
				}else{
					crbtMoney = 0;
				}
				pkgMoney = pkgPrice * iDays ;
				totalMoney = pkgMoney + crbtMoney;
				// Unlike init, no currency sign is prefixed here.
				tvTotalPrice.setText(Double.toString(totalMoney));
			}
		}
	}
	
	/**
	 * Counts the days between the two button texts with Utils.OrderTime; a text that fails to
	 * parse throws ParseException to the caller.
	 */
	private int getDate() throws ParseException{
		return Utils.OrderTime(startTimeBtn.getRightText(),endTimeBtn.getRightText());
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// Opens the country detail screen with the same index this screen was started with.
		Intent intent = new Intent(this,CountryInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("COUNTRY_IDX", iCountryIdx);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private void getPaymentMode(){
		Double balance = SpUtil.getBalance();
		// A logged-out user sees a balance of 0 whatever value SpUtil holds.
		if(!Engine.getInstance().isLogIn){
			balance = 0.0;
		}
		String strBalance = getString(R.string.tv_user_ye_1)+"("+getString(R.string.tv_user_yu_e)+Double.toString(balance)+getString(R.string.tv_yuan)+")";
		fButton = (FormsRadioButton)findViewById(R.id.tv_radio);
		fButton.showItem(3);
		// The four labels map to items 1 balance, 2 client payment, 3 web payment and 4 token
		// task, in the order newFastOrder checks them.
		fButton.setTextLeft(strBalance, getResources().getString(R.string.test_zfbkhdzf),getResources().getString(R.string.test_zfbweb),getResources().getString(R.string.test_wxzf));
	}
	
	
	/**
	 * The request code also tells onActivityResult which date button the picked date belongs to.
	 */
	private void gotoSelectDate(int dateReqCode,String date) {
		Intent intent = new Intent(this,SelectDateAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("DATA", date);
		intent.putExtras(bundle);
		startActivityForResult(intent, dateReqCode);
	}
	
	private void newFastOrder(final int item) {
		// The order request runs inside the overlay's onProgress callback, and the payment
		// hand-off is posted to handler as a Runnable.
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("",new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				String strUsrName = Engine.getInstance().userName;
				int paymentMode = fButton.getTextItem();
				// The payment mode is read again from the radio group here, while item holds the
				// value checked at click time; the request sends the per-day forwarding price
				// along with the computed total.
				final NewFriendlyOrderRsp rsp = NewFriendlyOrderReq.newFriendlyHKOrder(MealFriendlyHKAct.this,strUsrName,
						strMcc, strMnc, iCrbtType,crbtPrice, 
						startTimeBtn.getRightText(), endTimeBtn.getRightText(),totalMoney, paymentMode);
				// A null response means no reply was parsed and is reported as a network error.
				if (null == rsp) {
					Utils.showToast(MealFriendlyHKAct.this, getResources().getString(R.string.errorNetwork2));
				} else {
					ResponseInfo responseInfo = rsp.getResponseInfo();
					if (responseInfo.isSuccess()) {
						Intent intent = new Intent();
						// The broadcast is sent for every successful order, whatever the payment
						// item.
						intent.setAction("com.zalrilix.lifenumber.onMyChanged");
						sendBroadcast(intent);
						// For balance payment the server's returned balance is stored locally and
						// the success screen opens; no further payment step follows.
						if(item == 1){
		    				LOGManager.d("余额支付成功");
		    				SpUtil.setBalance(Double.valueOf(rsp.getData().getAccountBalance()));
							Intent intent2 = new Intent(MealFriendlyHKAct.this,PayOkActivity.class);
			    			startActivity(intent2);
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								String cc = Engine.getInstance().getCC();
								String host = ReleaseConfig.getUrl(cc);
								// The notify address is built from the host configured for the
								// engine's country code and is used only by the client payment.
								String url = host+"api/alipay/notify_receiver";
								if (item == 2) {
									gotoSoftPay(rsp.getData().getOrderId(),paymentType, paymentType,
											Double.toString(totalMoney), url);
								}
								if (item == 3) {
									gotoWebPay(rsp.getData().getOrderId(),paymentType, paymentType,
											Double.toString(totalMoney));
								}
								if (item == 4) {
									GetAccessTokenTask gTokenTask = new GetAccessTokenTask(MealFriendlyHKAct.this,
											rsp.getData().getOrderId(), "订单付款",
											totalMoney);
									gTokenTask.execute();
								}
							}
						});
					} else {
						LOGManager.d(responseInfo.getMsg());
						final int ret = responseInfo.getRet();
						final int errCode = responseInfo.getErrCode();
						String strMsg;
						// ret and errCode index a two-level table of string ids; values past
						// either bound fall back to the unknown-error message.
						if (ret < Res.networkErrCode.length
								&& errCode < Res.networkErrCode[ret].length) {
							strMsg = getString(Res.networkErrCode[ret][errCode]);
						} else {
							strMsg = getString(R.string.unknownNetErr);
						}
						showShortToast(strMsg);
					}
				}
			}
		});
	}
	
	private void gotoSoftPay(String tradeNo, String subject,String body,String totalFee, String notifyUrl){
		final MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		// If detectMobile_sp returns false, nothing further happens and no dialog is shown.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			if (!checkInfo())
				BaseHelper.showDialog(this, "提示","缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",R.drawable.infoicon);
			else {
				try {
					// start pay for this order.
					// 构造支付订单参数信息
					StringBuffer url = new StringBuffer();
					url.append("partner="); // 签约的支付宝账号
					url.append("\"YOUR_ALIPAY_PARTNER_ID\"");

					url.append("&seller="); // 签约支付宝账号或卖家支付宝帐户
					url.append("\"YOUR_ALIPAY_PARTNER_ID\"");

					url.append("&out_trade_no="); // 商户网站唯一订单号
					url.append("\"" + tradeNo + "\"");

					url.append("&subject="); // 商品名称
					url.append("\"" + subject + "\"");

					url.append("&body="); // 商品详情
					url.append("\"" + body + "\"");

					url.append("&total_fee="); // 商品金额
					url.append("\"" + totalFee + "\"");

					url.append("&notify_url="); // 服务器异步通知页面路径

					url.append("\"" + notifyUrl + "\"");
					Log.d("","支付宝url="+url.toString());
					MobileSecurePayer msp = new MobileSecurePayer();
					// The result comes back to mHandler with what set to 1, the only case
					// handleMessage processes.
					boolean bRet = msp.pay(url.toString(), mHandler,
							1, this);

					if (bRet) {
						// 显示”正在支付“进度条
						closeProgress();
						mProgress = BaseHelper.showProgress(this, null,"正在支付", false, true);

					}
				} catch (Exception ex) {
					Toast.makeText(this, R.string.remote_call_failed,Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private boolean checkInfo() {
		// Both values are non-empty constants, so as written this returns true.
		String partner = "YOUR_ALIPAY_PARTNER_ID";
		String seller = "YOUR_ALIPAY_PARTNER_ID";
		if ((partner == null || partner.length() <= 0)|| (seller == null || seller.length() <= 0)){
			return false;
		} else
			return true;
	}
	
	void closeProgress() {
		// A failing dismiss is only logged, and the field is cleared only after a dismiss that
		// succeeds.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Every message is cast to String and logged before the switch, so messages with
				// other what values are still logged.
				String strRet = (String) msg.obj;
				Log.e("支付宝", strRet);
				switch (msg.what) {
				case 1: {
					closeProgress();
					BaseHelper.log("支付宝", strRet);
					try {
						// 处理交易结果
						// 获取交易状态码，具体状态代码请参看文档
						String tradeStatus = "resultStatus={";
						// The status is the text between the end of "resultStatus={" and
						// "};memo=", so "resultStatus={9000};memo={}" yields "9000"; if either
						// marker is missing, substring throws and the generic failure dialog
						// shows.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);
						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(strRet);
						// A checkSign result of 1 shows the sign-failure dialog and stops before
						// the status is read.
						if (resultChecker.checkSign() == 1) {
							BaseHelper.showDialog(MealFriendlyHKAct.this,
									"提示",
									getResources().getString(
											R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
							break;
						}

						// 验签通过后
						// 支付结果解析
						if (tradeStatus.equals("9000")) {
							String str = "支付成功。交易状态码：" + tradeStatus;
							BaseHelper.showDialog(MealFriendlyHKAct.this, "提示",str, R.drawable.infoicon);
						} else if (tradeStatus.equals("4000")) {
							BaseHelper.showDialog(MealFriendlyHKAct.this,"提示", "支付失败。交易状态码:系统异常", R.drawable.infoicon);
						} else if (tradeStatus.equals("4001")) {
							BaseHelper.showDialog(MealFriendlyHKAct.this,"提示", "支付失败。交易状态码:数据格式不正确", R.drawable.infoicon);
						} else if (tradeStatus.equals("4003")) {
							BaseHelper.showDialog(MealFriendlyHKAct.this,"提示", "支付失败。交易状态码:该用户绑定的支付宝账户被冻结或不允许支付", R.drawable.infoicon);
						} else if (tradeStatus.equals("4004")) {
							BaseHelper.showDialog(MealFriendlyHKAct.this,"提示", "支付失败。交易状态码:该用户已解除绑定", R.drawable.infoicon);
						} else if (tradeStatus.equals("4005")) {
							BaseHelper.showDialog(MealFriendlyHKAct.this,"提示", "支付失败。交易状态码:绑定失败或没有绑定", R.drawable.infoicon);
						} else if (tradeStatus.equals("4006")) {
							BaseHelper.showDialog(MealFriendlyHKAct.this,"提示", "支付失败。交易状态码:订单支付失败", R.drawable.infoicon);
						} else if (tradeStatus.equals("4010")) {
							BaseHelper.showDialog(MealFriendlyHKAct.this,"提示", "支付失败。交易状态码:重新绑定账户", R.drawable.infoicon);
						} else if (tradeStatus.equals("6000")) {
							BaseHelper.showDialog(MealFriendlyHKAct.this,"提示", "支付失败。交易状态码:支付服务正在进行升级操作", R.drawable.infoicon);
						} else if (tradeStatus.equals("6001")) {
							BaseHelper.showDialog(MealFriendlyHKAct.this,"提示", "支付失败。交易状态码:用户中途取消支付操", R.drawable.infoicon);
						} else if (tradeStatus.equals("6002")) {
							BaseHelper.showDialog(MealFriendlyHKAct.this,"提示", "支付失败。交易状态码:网络连接异常", R.drawable.infoicon);
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							BaseHelper.showDialog(MealFriendlyHKAct.this,"提示", "支付失败。交易状态码:支付失败",R.drawable.infoicon);
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(MealFriendlyHKAct.this, "提示","支付失败", R.drawable.infoicon);
					}
				}
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Forwards a dialog cancel to the activity as a back key press.
	 */
	public static class AlixOnCancelListener implements
	DialogInterface.OnCancelListener {
		Activity mcontext;
		AlixOnCancelListener(Activity context){
			mcontext = context;
		}
		@Override
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
	
	/**
	 * Opens the payment page in the web view with request code 0, the same code used for the
	 * start-date picker.
	 */
	public void gotoWebPay(String tradeNo, String subject,String body,String money){
		Intent intent = new Intent(this,WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("PAY_URL", getWebOrderInfo(tradeNo, subject, body, money));
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	String getWebOrderInfo(String tradeNo, String subject,String body,String totalFee)
	{
		String cc = Engine.getInstance().getCC();
		String host = ReleaseConfig.getUrl(cc);
		String username = Engine.getInstance().userName;
		
		StringBuffer sb = new StringBuffer();
		// The query is built by plain string concatenation on the configured host, with values
		// appended as given.
		sb.append(host+"alipay/alipayto.php?partner=YOUR_ALIPAY_PARTNER_ID&seller_email=support@merchant.example");
		sb.append("&subject=");
		sb.append(subject);
		sb.append("&out_trade_no=");
		sb.append(tradeNo);
		sb.append("&total_fee=");
		sb.append(totalFee);
		sb.append("&out_user=");
		sb.append(username);
		String url = host+"alipay/notify_url.php";
		String call_back = host+"alipay/callback_url.php";
		// The notify and callback addresses sit on the same host as the payment page.
		sb.append("&notify_url="+url+"&call_back_url="+call_back+"&merchant_url=http://www.merchant.example");
		return sb.toString();
	}
}
