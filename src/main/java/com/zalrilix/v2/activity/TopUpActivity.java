/*
 * Recharge screen. It shows the account name and cached balance, an amount picked in
 * AddMoneyActivity, and a payment-method radio list. The finish button checks that a method and an
 * amount are set, then topUp sends a recharge order to the server. On success it starts payment by
 * the chosen method, using the trade number the server returned. For item 1, the result comes back
 * to mHandler as message 1; mHandler extracts the status code, checks the signature and shows a
 * dialog.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.zalrilix.v2.Res;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.pay.BaseHelper;
import com.zalrilix.v2.pay.MobileSecurePayHelper;
import com.zalrilix.v2.pay.MobileSecurePayer;
import com.zalrilix.v2.pay.ResultChecker;
import com.zalrilix.v2.pay.util.PayUtil;
import com.zalrilix.v2.response.GetRechargeNum;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.FormsRadioButton;
import com.zalrilix.v2.weixin_pay.GetAccessTokenTask;

/**
 * * 充值界面
 * 
 * */
@SuppressLint("ResourceAsColor")
public class TopUpActivity extends NavigationActivity implements
		View.OnClickListener {
	
	FormsArrawsRightUpBt layout_user;
	FormsArrawsRightDownBt layout_ye;
	FormsArrawsRightButton layout_czje;
	FormsRadioButton layout_radio;
	FormsFinishButton layout_finish;
	/**
	 * Unit suffix shown after amounts; it is stripped from the amount text before payment.
	 */
	String yuan;		//人民币单位“元”
	private ProgressDialog mProgress = null;
	
	/**
	 * Read once when the activity is constructed; topUp reads the engine's userName again at
	 * request time.
	 */
	String userName = Engine.getInstance().userName;
	
	/**
	 * Cached balance read at construction; onResume reads it again and redisplays it.
	 */
	Double balance = Utils.changeMoney(SpUtil.getBalance());	//余额
	/**
	 * Unit-stripped amount set by onClick. The payment launch inside topUp reads it later.
	 */
	String money = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		yuan = getResources().getString(R.string.tv_yuan);
		
		setContentView(R.layout.layout_top_up);
		
		init();
	}

	/**
	 * 初始化画面
	 */
	@SuppressLint("ResourceAsColor")
	private void init() {
		
		layout_user = (FormsArrawsRightUpBt) findViewById(R.id.layout_zh);
		layout_user.setLeftText(R.string.tv_account);
		layout_user.showRight2Text();
		layout_user.setRight2Text(userName);
		layout_user.hideImage();
		
		layout_ye = (FormsArrawsRightDownBt) findViewById(R.id.layout_ye);
		layout_ye.setLeftText(R.string.tv_ye);
		layout_ye.showRight2Text();
		layout_ye.setRight2TextColor(R.color.msg_balance_tv);
		layout_ye.setRight2Text(Double.toString(balance)+getString(R.string.tv_yuan));
		layout_ye.hideImage();
		
		layout_czje = (FormsArrawsRightButton) findViewById(R.id.layout_czje);
		layout_czje.tv_right.setTextColor(Color.RED);
		layout_czje.setLeftText(R.string.tv_czje);
		layout_czje.showRightText();
		layout_czje.setOnClickListener(this);
		
		layout_radio = (FormsRadioButton) findViewById(R.id.tv_radio);
		//设置可选的充值方式
		layout_radio.hideItem(1);
		layout_radio.showItem(3);
		layout_radio.setTextLeft(R.string.test_zfbkhdzf, R.string.test_zfbwyzf, R.string.test_zfbweb, R.string.test_wxzf);
		
		layout_finish = (FormsFinishButton) findViewById(R.id.layout_finish);
		layout_finish.setText(R.string.tv_ljcz);
		layout_finish.setOnClickListener(this);
	}
	
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.tv_cz);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//获取余额
		Engine.getInstance().getBalanceRequest(this);
		balance = Utils.changeMoney(SpUtil.getBalance());
		layout_ye.setRight2Text(Double.toString(balance)+getString(R.string.tv_yuan));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_finish:		//立即充值
			// 0 means no method is selected; otherwise the number picks the payment branch in
			// topUp.
			int item = layout_radio.getTextItem();			//选择的充值方式
			if(item == 0){				//未选择充值方式
				Utils.showToast(this, getResources().getString(R.string.selPaymentMethod));
			}
			else{
				// Removing the unit string leaves the bare number, e.g. "50" followed by the unit
				// becomes "50".
				money = layout_czje.getRightText().replace(getResources().getString(R.string.tv_yuan), "");;
				boolean is = money.equals("")||money==null;
				if(is)				//充值金额不存在
					showShortToast(R.string.tv_cz_dialog);
				else{
					topUp(item);
				}
			}
			break;

		case R.id.layout_czje:		//充值金额
			Intent intent = new Intent(this,AddMoneyActivity.class);
			// Request code 0; the reply is matched by result code in onActivityResult.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	// 重写OnActivityResult回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 carries the chosen amount text under "DATA", which becomes the amount
		// row's text.
		switch (resultCode) {				//由resultCode判断是哪个一StartActivityForResult跳转后的返回的
		case 1:								//充值金额界面返回的
			Bundle b = data.getExtras();
			String string = b.getString("DATA");
			layout_czje.setRightText(string);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 充值
	 */
	private void topUp(final int item){
		// Sends the order inside the overlay's progress callback, then hands the payment launch to
		// handler.post.
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				String username = Engine.getInstance().userName;
				
				// The order body uses the raw amount-row text; the payment calls below use money,
				// the unit-stripped copy.
				String data = Request.alipayApp(0,username,"3",layout_czje.getRightText());
				
				String cc = Engine.getInstance().getCC();
				String host = ReleaseConfig.getUrl(cc);
				// The host comes from ReleaseConfig for the engine's cc value.
				String urls = host + "api/money/recharge";

				//连接服务端
				HttpConnector httpConnector = new HttpConnector();
				final GetRechargeNum getNum = Response.getRechargeNum(httpConnector.requestByHttpPut(urls, data,TopUpActivity.this,false));
				ResponseInfo responseInfo = getNum.getResponseInfo();
				if (responseInfo.isSuccess()) {
					handler.post(new Runnable(){
						@Override
						public void run() {
							// 成功:调用支付宝或者微信的支付功能
							// 支付宝异步提醒地址
							String cc = Engine.getInstance().getCC();
							String host = ReleaseConfig.getUrl(cc);
							String url = host + "api/alipay/notify_receiver";
							// Item 1 pays through the app with mHandler as callback, item 3
							// through the web, and item 4 through WeChat. Item 2 has no branch, so
							// nothing starts for it.
							if(item==1)
								PayUtil.getInstance().gotoSoftPay(getNum.getData().getTradeNo(),"充值","充值",money,url, mHandler,TopUpActivity.this);
							if(item==3)
								PayUtil.getInstance().gotoWebPay(getNum.getData().getTradeNo(),"充值","充值",money,TopUpActivity.this);
							if(item==4)
							{
								//微信充值
								int fee=Integer.valueOf(money.trim());
								GetAccessTokenTask gTask=new GetAccessTokenTask(TopUpActivity.this,getNum.getData().getTradeNo(),"充值",fee);
								gTask.execute();
							}
						}
					});
				} else {
					String strMsg = responseInfo.getMsg();
					LOGManager.d(strMsg);

					//取得错误码
					int ret = responseInfo.getRet();
					int errCode = responseInfo.getErrCode();
					
					// ret picks the row and errCode the column of a table of string resources. For
					// example, ret 1 and errCode 2 give networkErrCode[1][2]; an index past either
					// bound falls back to unknownNetErr.
					if (ret < Res.networkErrCode.length &&
						errCode < Res.networkErrCode[ret].length) {
						strMsg = getString(Res.networkErrCode[ret][errCode]);
					} else {
						strMsg = getString(R.string.unknownNetErr);
					}
					
					Utils.showToast(TopUpActivity.this, strMsg);
				}				
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Log.e("支付宝", strRet);
			
				switch (msg.what) {
				// 1 is the message code passed to msp.pay in gotoSoftPay, so this case handles the
				// pay result.
				case 1: {
					closeProgress();

					BaseHelper.log("支付宝", strRet);

					try {
						// 处理交易结果
						// 获取交易状态码，具体状态代码请参看文档
						String tradeStatus = "resultStatus={";
						// For "resultStatus={9000};memo=...", start is the index of
						// "resultStatus=" plus 14, the length of "resultStatus={". The end is the
						// index of "};memo=", so the substring is "9000". A missing end marker
						// gives -1, and substring throws into the catch below.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(strRet);
						// 验签失败
						if (resultChecker.checkSign() == 1) {
							BaseHelper.showDialog(TopUpActivity.this, "提示",
									getResources().getString(
											R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						} else {
							// 验签成功。验签成功后再判断交易状态码
							if (tradeStatus.equals("9000"))// 判断交易状态码，只有9000表示交易成功
								BaseHelper.showDialog(TopUpActivity.this, "提示",
										"支付成功。交易状态码：" + tradeStatus, R.drawable.infoicon);
							else
								BaseHelper.showDialog(TopUpActivity.this, "提示",
										"支付失败。交易状态码:" + tradeStatus,
										R.drawable.infoicon);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any parse or check failure ends in a dialog. Its text comes from the
						// chain below and defaults to a generic payment-failure message.
						String dialogMsg = "";
						int imemoStart = strRet.indexOf("resultStatus=");
						if (imemoStart == 4000)
							dialogMsg = "系统异常";
						else if (imemoStart == 4001)
							dialogMsg = "数据格式不正确";
						else if (imemoStart == 4003)
							dialogMsg = "该用户绑定的支付宝账户被冻结或不允许支付";
						else if (imemoStart == 4004)
							dialogMsg = "该用户已解除绑定";
						else if (imemoStart == 4005)
							dialogMsg = "绑定失败或没有绑定";
						else if (imemoStart == 4006)
							dialogMsg = "订单支付失败";
						else if (imemoStart == 4010)
							dialogMsg = "重新绑定账户";
						else if (imemoStart == 6000)
							dialogMsg = "支付服务正在进行升级操作";
						else if (imemoStart == 6001)
							dialogMsg = "用户中途取消支付操";
						else if (imemoStart == 6002)
							dialogMsg = "网络连接异常";
						else
							dialogMsg = "支付失败";

						BaseHelper.showDialog(TopUpActivity.this, "提示", dialogMsg,
								R.drawable.infoicon);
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
	 * 软件方式，调用快捷支付服务发起支付
	 * @param tradeNo
	 * @param subject
	 * @param body
	 * @param totalFee
	 * @param notifyUrl
	 */
	private void gotoSoftPay(String tradeNo,String subject,String body,String totalFee,String notifyUrl){
		// Does nothing when the quick-pay service is not detected.
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();// 检测Android系统平台中是否安装或存在快捷支付服务
		if(isMobile_spExist){
			if (checkInfo() == false) {
				BaseHelper.showDialog(this, "提示",
						"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
						R.drawable.infoicon);
			} else {
				try {
					// Builds the order as key="value" pairs joined by &, such as
					// out_trade_no="<tradeNo>"&subject="<subject>".
					StringBuffer url = new StringBuffer();
					url.append("partner=");
					url.append("\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"");
					url.append("&seller=");
					url.append("\"" + "YOUR_ALIPAY_PARTNER_ID"+ "\"");
					url.append("&out_trade_no=");
					url.append("\"" + tradeNo + "\"");
					url.append("&subject=");
					url.append("\"" + subject+ "\"");
					url.append("&body=");
					url.append("\"" + body+ "\"");
					url.append("&total_fee=");
					url.append("\"" + totalFee+ "\"");
					url.append("&notify_url=");
					url.append("\"" + notifyUrl+ "\"");
					
					Log.d("", "支付宝url="+url.toString());
					// start the pay.调用pay方法之后返回。
					
					MobileSecurePayer msp = new MobileSecurePayer();
					// A true return means the pay request started. The progress dialog shown then
					// is closed by closeProgress in mHandler's case 1.
					boolean bRet = msp.pay(url.toString(), mHandler,
							1, this);

					if (bRet) {
						// show the progress bar to indicate that we have started
						// paying.
						closeProgress();
						mProgress = BaseHelper.showProgress(this, null, "正在支付",
								false, true);
					}
				} catch (Exception e) {
					Toast.makeText(
							this,
							R.string.remote_call_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 检查partner以及seller的设置是否有效
	 * @return
	 */
	private boolean checkInfo() {
		String partner = "YOUR_ALIPAY_PARTNER_ID";
		String seller = "YOUR_ALIPAY_PARTNER_ID";
		// True only when both the partner and seller strings are non-empty.
		return (partner != null && partner.length() > 0 && seller != null && seller.length() > 0);
	}


	/**
	 * Safe to call repeatedly: mProgress is nulled after dismissal, and exceptions from dismiss
	 * are swallowed.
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
	 * Web方式，调用浏览器的方式请求订单信息
	 * @param tradeNo
	 * @param subject
	 * @param body
	 * @param money
	 */
	public void gotoWebPay(String tradeNo,String subject,String body,String money){
		// The order URL travels to WebViewActivity under "PAY_URL", started with request code 0
		// like the amount screen.
		Intent intent = new Intent(TopUpActivity.this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PAY_URL", getWebOrderInfo(tradeNo,subject,body,money));
        intent.putExtras(bundle);
        TopUpActivity.this.startActivityForResult(intent,0);
	}

	/**
	 * Appends subject, trade number, fee and user to the payment page query as given, followed by
	 * notify and callback addresses on the same host.
	 */
	String getWebOrderInfo(String tradeNo,String subject,String body,String totalFee){
		String cc = Engine.getInstance().getCC();
		String host = ReleaseConfig.getUrl(cc);
		String username = Engine.getInstance().userName;
		StringBuffer sb = new StringBuffer();
		sb.append(host+"alipay/alipayto.php?partner=YOUR_ALIPAY_PARTNER_ID&seller_email=payments@shop.example");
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
		sb.append("&notify_url="+url+"&call_back_url="+call_back+"&merchant_url=http://www.shop.example");
		return sb.toString();
	}
	
	/**
	 * Cancelling a dialog is forwarded to the activity as a back-key press, with a null KeyEvent.
	 */
	public static class AlixOnCancelListener implements	DialogInterface.OnCancelListener {
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
}
