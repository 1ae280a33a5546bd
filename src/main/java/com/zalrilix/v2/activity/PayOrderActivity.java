/*
 * Shows an order's price breakdown and starts payment for it in one of four ways chosen on a radio
 * group. onCreate reads the serialized order from the intent and sums the suborder fees. init then
 * fills the price rows and computes total_money, which the finish-button handler formats as the
 * amount to charge. Payment goes through Engine for balance, PayUtil for the two Alipay routes and
 * GetAccessTokenTask for WeChat. mHandler receives client-payment results as message what 1,
 * extracts the status, checks the signature and reports the outcome in a dialog.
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
import android.widget.Toast;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.OrderQuery;
import com.zalrilix.v2.pay.BaseHelper;
import com.zalrilix.v2.pay.MobileSecurePayHelper;
import com.zalrilix.v2.pay.MobileSecurePayer;
import com.zalrilix.v2.pay.ResultChecker;
import com.zalrilix.v2.pay.util.PayUtil;
import com.zalrilix.v2.util.ArithUtil;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.FormsRadioButton;
import com.zalrilix.v2.weixin_pay.GetAccessTokenTask;

public class PayOrderActivity extends NavigationActivity implements View.OnClickListener{

	FormsArrawsRightUpBt layout_ddxx_one;
	FormsArrawsRightDownBt layout_ddxx_three;
	FormsFinishButton  layout_finish;
	FormsArrawsRightCentreBt layout_ddxx_two;
	FormsArrawsRightCentreBt layout_payorder_express_price;
	
	/**
	 * Price fields are set in onCreate before init runs; getOrderMsg derives total_money from
	 * them, and total_money is what onClick charges.
	 */
	double package_price;
	double express_price;
	double favorable_price;
	double total_money;
	String order_id;
	/**
	 * Set to a fixed 3 in onCreate and passed unchanged to Engine.gotoPayment for balance
	 * payments.
	 */
	int currency_unit;
	String yuan;
	OrderQuery.OrderList mOrder;
	String mcc;
	String mnc;
	String trip_id;
	String beginDate,endDate;
	FormsRadioButton fButton;
	/**
	 * Progress dialog shown while a client payment runs; closeProgress clears it, so at most one
	 * is held at a time.
	 */
	private ProgressDialog mProgress = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		yuan=getString(R.string.tv_yuan);
		setContentView(R.layout.layout_pay_order);
		Bundle bundle = this.getIntent().getExtras();
		// Without extras the order fields keep their defaults (zero prices, null order), and the
		// rows show zero amounts.
		if(bundle!=null){
			 mOrder = (OrderQuery.OrderList) bundle .getSerializable("ORDER_PACK");
			 package_price=0;
			 // Each suborder fee is a string parsed with Double.valueOf, so a non-numeric fee
			 // throws NumberFormatException here; fees "30" and "20" give package_price 50.0.
			 for (OrderQuery.SuborderList orderInfo : mOrder.getSuborderList()) {

				 package_price=ArithUtil.add(package_price,Double.valueOf(orderInfo.getSuborderfee()));
			 }
			 express_price=mOrder.getExpress_price();
			 favorable_price=mOrder.getFavorable_price();
			 order_id=mOrder.getOrderid();
			 currency_unit=3;
		}
		
		// init must run after the prices above are set, because getOrderMsg both displays them and
		// computes total_money from them.
		init();
	}

	private void init() {
		
		getOrderMsg();
		getGsMsg();
	    layout_finish=(FormsFinishButton) findViewById(R.id.layout_finish);
	    layout_finish.setText(R.string.tv_ljfk);
	    layout_finish.setOnClickListener(this);
	    
	    
	}
	private void getOrderMsg() {
		layout_ddxx_one=(FormsArrawsRightUpBt) findViewById(R.id.layout_ed_msg_up);
		layout_ddxx_one.setLeftText(R.string.orderAmount);
		layout_ddxx_one.hideImage();
		layout_ddxx_one.showRight2Text();
		layout_ddxx_one.setRight2Text(package_price+yuan);
		
		//配送费
		layout_payorder_express_price=(FormsArrawsRightCentreBt) findViewById(R.id.layout_payorder_expressprice);
		layout_payorder_express_price.setLeftText(R.string.tv_psf);
		layout_payorder_express_price.hideImage();
		layout_payorder_express_price.showRight2Text();
		layout_payorder_express_price.setRight2Text(Double.toString(express_price)+yuan);
		
		
		
		layout_ddxx_two=(FormsArrawsRightCentreBt) findViewById(R.id.layout_ed_msg_centre);
		layout_ddxx_two.setLeftText(R.string.tv_coupon_money);
		layout_ddxx_two.hideImage();
		layout_ddxx_two.showRight2Text();
		layout_ddxx_two.setRight2Text(Double.toString(favorable_price)+yuan);
		
		
		layout_ddxx_three=(FormsArrawsRightDownBt) findViewById(R.id.layout_ed_msg_down);
		layout_ddxx_three.setLeftText(R.string.tv_zj);
		layout_ddxx_three.hideImage();
		layout_ddxx_three.showRight2Text();
		// Total is package plus delivery minus discount, e.g. 50 + 10 - 5 = 55, shown as "55.0"
		// followed by the currency suffix, since Double.toString keeps one decimal place.
		total_money=ArithUtil.add(package_price,express_price);
		total_money=ArithUtil.sub(total_money,favorable_price);
		layout_ddxx_three.setRight2Text(Double.toString(total_money)+yuan);
		
	}
	private void getGsMsg() {
		
		// The balance label embeds the balance stored in SpUtil as read when the screen is built;
		// nothing in this class refreshes it later.
		String strBalance=getString(R.string.tv_user_ye_1)+"("+getString(R.string.tv_user_yu_e)+SpUtil.getBalance()+getString(R.string.tv_yuan)+")";

		fButton =(FormsRadioButton) findViewById(R.id.tv_radio);
		fButton.showItem(3);
		// The four labels are given in the order balance, Alipay client, Alipay web, WeChat,
		// matching items 1 to 4 tested in onClick.
		fButton.setTextLeft(strBalance,getResources().getString(R.string.test_zfbkhdzf),getResources().getString(R.string.test_zfbweb),getResources().getString(R.string.test_wxzf));

	}




	@Override
	protected void initNavigationBar() {

		setTitle(R.string.tv_pay_order);
		navigationBar.hideRight();
		navigationBar.setLeftText(R.string.back);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_finish:
			// Item 0 means nothing is chosen; the branches below are separate ifs, but a single
			// value can match only one of them.
			int item=fButton.getTextItem();
			
		    // money and url are computed on every click; url, the Alipay notify receiver on the
		    // host for the current country code, is used only by the client-payment branch.
		    String money= Double.toString(total_money);
		    String cc = Engine.getInstance().getCC();
		    String host = ReleaseConfig.getUrl(cc);
		    String url = host + "api/alipay/notify_receiver";
			if(item==0){
				showShortToast(getResources().getString(R.string.selPaymentMethod));
			}
			if(item==1){ // 余额支付
				ProgressOverlay progressOverlay = new ProgressOverlay(PayOrderActivity.this);
				// The balance payment is started from inside the overlay's onProgress callback,
				// passing the fixed currency_unit and the formatted total.
				progressOverlay.show("", new ProgressOverlay.OnProgressEvent() { 
					@Override
					public void onProgress() {
						Engine.getInstance().gotoPayment(order_id, 1, currency_unit, money, PayOrderActivity.this);
					}
				});
			}
			if(item==2){ // 支付宝客户端支付
				// mHandler is passed along so that a result posted as what 1 is handled by case 1
				// of handleMessage.
				PayUtil.getInstance().gotoSoftPay(order_id, "订单付款", "订单付款", money,url,mHandler, PayOrderActivity.this);
			}
			if(item==3){ // 支付宝网页支付
				PayUtil.getInstance().gotoWebPay(order_id,"订单付款","订单付款",money, PayOrderActivity.this);
			}
			if(item==4){ // 微信支付
				// The WeChat task is created and executed inside a runnable posted through the
				// inherited handler, using mOrder's id and the numeric total rather than the
				// string.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						GetAccessTokenTask gTask=new GetAccessTokenTask(PayOrderActivity.this,mOrder.getOrderid(),"订单付款",total_money);
						
						gTask.execute();
						
					}
				});
				
			}
			// The broadcast goes out after every finish click, whichever branch ran, including
			// when no method was selected.
			Intent intent2 = new Intent();
			intent2.setAction("com.zalrilix.lifenumber.onMyChanged");
			sendBroadcast(intent2);
			break;
		default:
			break;
		}

	}
	
	/*
	 * 处理支付宝支付结果
	 */
	private Handler mHandler = new Handler() {
		// Only what 1, the code gotoSoftPay passes to MobileSecurePayer.pay, is handled; the outer
		// catch swallows any error, such as a non-String msg.obj failing the cast.
		public void handleMessage(Message msg) {
			try{
			String strRet = (String) msg.obj;
			Log.e("支付宝", strRet);
			switch (msg.what) {

			case 1: {
				closeProgress();
				BaseHelper.log("支付宝", strRet);
				
				// 处理交易结果
				try {
					// 获取交易状态码
					String tradeStatus = "resultStatus={";
					// The status is the text between "resultStatus={" and "};memo=": for
					// "resultStatus={9000};memo=..." the start is the index of resultStatus= plus
					// 14 and the result is "9000". If "};memo=" is missing, substring gets -1 and
					// throws into the catch below.
					int imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += tradeStatus.length();
					int imemoEnd = strRet.indexOf("};memo=");
					tradeStatus = strRet.substring(imemoStart, imemoEnd);

					// 先验签通知
					ResultChecker resultChecker = new ResultChecker(strRet);
					int retVal = resultChecker.checkSign();
					// 验签失败
					if (retVal == 1) {
						BaseHelper.showDialog(PayOrderActivity.this, "提示", getResources().getString(R.string.check_sign_failed),
								android.R.drawable.ic_dialog_alert);
					} else {
						// 验签成功。验签成功后再判断交易状态码
						if (tradeStatus.equals("9000")) {// 判断交易状态码，只有9000表示交易成功
							BaseHelper.showDialog(PayOrderActivity.this, "提示", "支付成功。交易状态码：" + tradeStatus,
									R.drawable.infoicon);
						} else{
							String str="";
		
							// Listed failure codes map to a readable reason; any other code falls
							// back to the generic failure text.
							if(tradeStatus.equals("4000"))
								str="系统异常";
							else if(tradeStatus.equals("4001"))
								str="数据格式不正确";
							else if(tradeStatus.equals("4003"))
								str="该用户绑定的支付宝账户被冻结或不允许支付";
							else if(tradeStatus.equals("4004"))
								str="该用户已解除绑定";
							else if(tradeStatus.equals("4005"))
								str="绑定失败或没有绑定";
							else if(tradeStatus.equals("4006"))
								str="订单支付失败";
							else if(tradeStatus.equals("4010"))
								str="重新绑定账户";
							else if(tradeStatus.equals("6000"))
								str="支付服务正在进行升级操作";
							else if(tradeStatus.equals("6001"))
								str="用户中途取消支付操";
							else if(tradeStatus.equals("6002"))
								str="网络连接异常";
							else str="支付失败";
							
							BaseHelper.showDialog(PayOrderActivity.this, "提示", "支付失败。交易状态码:"+str , R.drawable.infoicon);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					BaseHelper.showDialog(PayOrderActivity.this, "提示", "支付失败", R.drawable.infoicon);
				}

				break;
			}
			default:
				break;
			}
			// super.handleMessage runs after the switch for every message, still inside the outer
			// try.
			super.handleMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Builds the order string as key="value" pairs joined by & and hands it to MobileSecurePayer
	 * with mHandler and what 1, so the result arrives in handleMessage case 1. Nothing happens
	 * when detectMobile_sp reports no client.
	 */
	private void gotoSoftPay(String tradeNo, String subject, String body,
			String totalFee, String notifyUrl) {

		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();

		if (isMobile_spExist) {
			if (!checkInfo()) {
				BaseHelper.showDialog(
						this,
						"提示",
						"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
						R.drawable.infoicon);
			} else {
				try {
					StringBuffer url=new StringBuffer();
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

					boolean bRet = msp.pay(url.toString(), mHandler,
							1, this);

					// The progress dialog is shown only when pay accepts the request;
					// closeProgress first dismisses any earlier one, and handleMessage closes this
					// one when the result arrives.
					if (bRet) {

						closeProgress();
						mProgress = BaseHelper.showProgress(this, null, "正在支付",
								false, true);
					}
				} catch (Exception e) {
					// Any exception while building or sending the request becomes a short toast
					// instead of propagating.
					Toast.makeText(this, R.string.remote_call_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		} 
	}
	/**
	 * Returns false only when partner or seller is null or empty; both are local literals here.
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
	 * Nulls the field after dismissing, so repeated calls do nothing; exceptions from dismiss are
	 * printed and swallowed.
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
	 * Dialog cancel listener that turns a cancel into a back-key press on the given activity, with
	 * a null KeyEvent.
	 */
	public static class AlixOnCancelListener implements
	DialogInterface.OnCancelListener {
Activity mcontext;

AlixOnCancelListener(Activity context) {
mcontext = context;
}

@Override
public void onCancel(DialogInterface dialog) {
mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
}
}

	
	/**
	 * Opens WebViewActivity with the built Alipay web URL under the extra key PAY_URL, as a
	 * request for a result with code 0.
	 */
	public	void 	gotoWebPay(String tradeNo, String subject, String body,String money){
		Intent intent=new Intent(PayOrderActivity.this,WebViewActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("PAY_URL", getWebOrderInfo(tradeNo, subject, body, money));
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Returns the host from ReleaseConfig for Engine's country code, plus alipay/alipayto.php with
	 * the partner and seller fields. Subject, trade number, fee and the current Engine user name
	 * are appended as they are, followed by notify and callback URLs on the same host.
	 */
	String getWebOrderInfo(String tradeNo, String subject, String body,
			String totalFee) {

		String cc = Engine.getInstance().getCC();
		String host = ReleaseConfig.getUrl(cc);
		String username = Engine.getInstance().userName;	        
		StringBuffer	sb=new StringBuffer();
		sb.append(host + "alipay/alipayto.php?partner=YOUR_ALIPAY_PARTNER_ID&seller_email=support@shop.example");
    	sb.append("&subject=");
    	sb.append(subject);
    	sb.append("&out_trade_no=");
    	sb.append(tradeNo);
    	sb.append("&total_fee=");
    	sb.append(totalFee);
    	sb.append("&out_user=");
    	sb.append(username);
    	
    	String url = host + "alipay/notify_url.php";
    	String call_back = host + "alipay/callback_url.php";
    	sb.append("&notify_url="+url+"&call_back_url="+call_back+"&merchant_url=http://www.shop.example");
    	return sb.toString();
	}

}
