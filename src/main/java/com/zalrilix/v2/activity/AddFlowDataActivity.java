/*
 * Lets the user renew mobile data for an existing sub-order. It reads the order and a price list
 * from the launching intent, then shows the packages in a list and four payment choices. Tapping a
 * row stores that package's price and size in fields, and the finish button sends an append-order
 * request built from those fields. Once the server accepts the order, balance payment opens the
 * success screen, while choices 2 to 4 hand the returned reorder id to the Alipay client, an
 * Alipay web page or a WeChat token task. Alipay client results come back through mHandler, which
 * parses the status and checks the signature before showing a dialog.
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
import com.zalrilix.v2.adapter.AddFlowDataAdapter;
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

/**
 * 用户数据流量续费界面
 */
public class AddFlowDataActivity extends NavigationActivity implements android.view.View.OnClickListener
{
	FormsFinishButton layout_finish;
	private ProgressDialog mProgress = null;
	FormsRadioButton paymentButton;
	/**
	 * Set to 3 in onCreate and passed unchanged as the currency argument of the append request.
	 */
	int currencyUnit;
	String balance;
	/**
	 * Price and data size of the chosen package. Only a list click sets them, so they stay 0 if no
	 * row is picked.
	 */
	double getPackageprice;
	int getPackagedata;
	ListView listView;
	/**
	 * Packages shown in the list. This is replaced by the "DATA_PRICE" extra when extras are
	 * present, and otherwise stays empty.
	 */
	List<GetReorderPrice.Data.DataPrice> dtaList = new ArrayList<GetReorderPrice.Data.DataPrice>();
	AddFlowDataAdapter addFlowDataAdapter;
	String beginTime;
	String endTime;
	String usedUsrName;
	int orderType;
	OrderQuery.SuborderList mOrder;
	String tripId;
	String orderId;
	String yuan;
	double all_money;
	/**
	 * Nonzero payment choice copied in onClick and read again inside the request callback.
	 */
	int payment_mode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Localized currency text that getOrderId strips from the price strings.
		yuan = getResources().getString(R.string.tv_yuan);
		setContentView(R.layout.layout_add_flow_data);
		Bundle bundle = getIntent().getExtras();
		// Without extras the order fields and balance stay unset and the list stays empty.
		if (bundle != null)
		{
			mOrder = (OrderQuery.SuborderList) bundle.getSerializable("ORDER_PACK");
			usedUsrName = mOrder.getUsername();
			orderType = mOrder.getOrdertype();
			beginTime = mOrder.getBegin_date();
			endTime = mOrder.getEnd_date();

			String suborderid = mOrder.getSuborderid();
			// Drops the last character of the sub-order id, so "A1234" becomes order id "A123". An
			// empty id would throw here.
			orderId = suborderid.substring(0, suborderid.length() - 1);
			tripId = mOrder.getTripid();
			currencyUnit = 3;
			dtaList = (List<GetReorderPrice.Data.DataPrice>) bundle.getSerializable("DATA_PRICE");
			// Balance snapshot taken once, shown in the first payment label.
			balance = Double.toString(SpUtil.getBalance());
		}

		init();
	}

	private void init()
	{
		paymentButton = (FormsRadioButton) findViewById(R.id.layout_jsxx);
		String strBalance = getString(R.string.tv_user_ye_1) + "(" + getString(R.string.tv_user_yu_e)
				+ balance + getString(R.string.tv_yuan) + ")";
		// getOrderId branches on the item values 1 to 4 that getTextItem later returns for these
		// options.
		paymentButton.showItem(3);
		paymentButton.setTextLeft(strBalance,
				getResources().getString(R.string.test_zfbkhdzf),
				getResources().getString(R.string.test_zfbweb),
				getResources().getString(R.string.test_wxzf));

		layout_finish = (FormsFinishButton) findViewById(R.id.layout_finish);
		layout_finish.setText(R.string.add_money);
		layout_finish.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView1);
		addFlowDataAdapter = new AddFlowDataAdapter(AddFlowDataActivity.this, dtaList);
		listView.setAdapter(addFlowDataAdapter);
		// Sizes the list height from its rows, so it must run after setAdapter.
		Utils.setListViewHeightBasedOnChildren(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Records the chosen package for the later request and highlights the row in the
				// adapter.
				getPackageprice = dtaList.get(position).getPackageprice();
				getPackagedata = dtaList.get(position).getPackagedata();
				addFlowDataAdapter.setSelectItem(position);
			}

		});
	}

	@Override
	protected void initNavigationBar()
	{
		getNavigationBar().hideRight();
		setTitle(R.string.tv_sjllxf);
		getNavigationBar().setLeftText(R.string.back);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.layout_finish:
				int item = paymentButton.getTextItem();
				// Item 0 means no payment option is chosen, so only a toast is shown and no
				// request is made.
				if (item == 0)
				{
					showShortToast(getResources().getString(R.string.selPaymentMethod));
				} else
				{
					this.payment_mode = item;
					getOrderId(item);
				}
				break;

			default:
				break;
		}
	}

	private void getOrderId(final int item)
	{
		// The request and the balance-case screen change run inside the overlay's onProgress
		// callback, while payment UI for items 2 to 4 is posted through handler.
		final ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			public void onProgress()
			{
				String username = Engine.getInstance().userName;
				// A price of 30.0 becomes "30.0". The same text is later sent as total_fee and
				// passed as the payment amount.
				String totalFee = Double.toString(getPackageprice).replace(yuan, "");
				String packData = Integer.toString(getPackagedata).replace("M", "");
				int payment_mode1 = payment_mode;
				if (!totalFee.equals("") && !packData.equals(""))
				{
					// Sends the chosen package's data amount, currency 3 and the payment mode,
					// with zeros in the remaining numeric slots.
					final OrderAppendRsp rsp = OrderAppendReq.append(AddFlowDataActivity.this,
							DeviceInfo.linkSource, username, usedUsrName, orderType, orderId, tripId,
							currencyUnit, totalFee, 0, getPackagedata, 0, 0, payment_mode1);
					ResponseInfo responseInfo = rsp.getResponseInfo();
					if (responseInfo.isSuccess())
					{
						final String money = Double.toString(getPackageprice).replace(yuan, "");
						// 1: 余额支付
						if (item == 1)
						{
							LOGManager.d("余额支付成功");
							// Stores the new balance returned by the server before showing the
							// success screen. The posted runnable below still runs but matches no
							// branch for item 1.
							SpUtil.setBalance(Double.valueOf(rsp.getData().getBalance()));
							Intent it = new Intent(AddFlowDataActivity.this, PayOkActivity.class);
							startActivity(it);
						}
						// Posted for every accepted order. Only items 2, 3 and 4 act on it, each
						// using the server's reorder id as the trade number.
						handler.post(new Runnable() {
							public void run()
							{
								String cc = Engine.getInstance().getCC();
								String url = ReleaseConfig.getUrl(cc) + "api/alipay/notify_receiver";
								// 2: 支付宝客户端支付
								if (item == 2)
								{
									gotoSoftPay(rsp.getData().getreorderId(), "数据流量续费", "数据流量续费",
											money, url);
								}
								// 3: 支付宝网页支付
								if (item == 3)
								{
									gotoWebPay(rsp.getData().getreorderId(), "数据流量续费", "数据流量续费",
											money);
								}
								// 4: 微信支付
								if (item == 4)
								{
									GetAccessTokenTask gTokenTask = new GetAccessTokenTask(
											AddFlowDataActivity.this, rsp.getData().getreorderId(),
											"数据流量续费", getPackageprice);
									gTokenTask.execute();
								}
							}
						});
						// Sent for every accepted order before any external payment finishes.
						Intent intent = new Intent();
						intent.setAction("com.zalrilix.lifenumber.onMyChanged");
						sendBroadcast(intent);
					} else
					{
						// A server rejection is shown as an error toast, and no payment starts.
						Res.toastErrCode(AddFlowDataActivity.this, responseInfo);
					}
				}
				else
				{
					showShortToast(getResources().getString(R.string.selDataFlow));
				}
			}
		});

	}

	private void gotoSoftPay(String TradeNo, String subject, String body, String Money, String notify_url)
	{
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(AddFlowDataActivity.this);
		// Without the detected secure-pay component the method returns and shows nothing.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist)
		{
			if (!checkInfo())
			{
				BaseHelper.showDialog(AddFlowDataActivity.this, "提示",
						"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
						R.drawable.infoicon);
				return;
			}
			try
			{

				// start pay for this order.
				// 根据订单信息开始进行支付
				// start the pay.
				// 让service执行支付动作
				StringBuffer url = new StringBuffer();
				url.append("partner=");
				url.append("\"YOUR_ALIPAY_PARTNER_ID\"");
				url.append("&seller=");
				url.append("\"YOUR_ALIPAY_SELLER_ID\"");
				url.append("&out_trade_no=");
				url.append("\"" + TradeNo + "\"");
				url.append("&subject=");
				url.append("\"" + subject + "\"");
				url.append("&body=");
				url.append("\"" + body + "\"");
				url.append("&total_fee=");
				url.append("\"" + Money + "\"");

				url.append("&notify_url=");
				url.append("\"" + notify_url + "\"");

				Log.d("", "支付宝url=" + url.toString());
				MobileSecurePayer msp = new MobileSecurePayer();
				// Message code 1 is what mHandler's case 1 expects for the payment result.
				boolean bRet = msp.pay(url.toString(), mHandler, 1, this);

				if (bRet)
				{
					// show the progress bar to indicate that we have started
					// paying.
					// 显示"正在支付"进度条
					closeProgress();
					mProgress = BaseHelper.showProgress(this, null, "正在支付", false, true);

				}

			} catch (Exception ex)
			{
				// Any exception while building or starting the payment shows a remote-call failure
				// toast.
				Toast.makeText(AddFlowDataActivity.this, R.string.remote_call_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Receives the client's result text in msg.obj. Any exception during handling is only printed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg)
		{
			try
			{
				String strRet = (String) msg.obj;
				Log.e("支付宝", strRet);
				switch (msg.what)
				{
					case 1:
						closeProgress();
						BaseHelper.log("支付宝", strRet);
						try
						{
							// 解析返回的数据
							String tradeStatus = "resultStatus={";
							// For "resultStatus={9000};memo=..." the start index moves past
							// "resultStatus={" and the end index stops before "};memo=", giving
							// "9000". A missing marker makes substring throw and sends control to
							// the fallback dialog below.
							int imemoStart = strRet.indexOf("resultStatus=");
							imemoStart += tradeStatus.length();
							int imemoEnd = strRet.indexOf("};memo=");
							tradeStatus = strRet.substring(imemoStart, imemoEnd);

							ResultChecker resultChecker = new ResultChecker(strRet);
							// A return value of 1 means signature failure and overrides the
							// status. Otherwise only "9000" counts as success, and any other code
							// is shown as a failure with that code.
							int retVal = resultChecker.checkSign();
							// 1: 签名校验失败
							if (retVal == 1)
							{
								BaseHelper.showDialog(
										AddFlowDataActivity.this,
										"提示",
										getResources().getString(R.string.check_sign_failed),
										android.R.drawable.ic_dialog_alert);
							} else
							{
								if (tradeStatus.equals("9000"))
								{
									BaseHelper.showDialog(AddFlowDataActivity.this, "提示", "支付成功。交易状态码：" + tradeStatus, R.drawable.infoicon);
								} else
								{
									BaseHelper.showDialog(AddFlowDataActivity.this, "提示", "支付失败。交易状态码:" + tradeStatus, R.drawable.infoicon);
								}

							}

						} catch (Exception ex)
						{
							// Runs when parsing or signature checking throws, and still ends in a
							// dialog so the user gets feedback.
							ex.printStackTrace();
							String tradeStatus;

							int imemoStart = strRet.indexOf("resultStatus=");

							if (imemoStart == 4000)
							{
								tradeStatus = "系统异常";
							} else if (imemoStart == 4001)
							{
								tradeStatus = "数据格式不正确";
							} else if (imemoStart == 4003)
							{
								tradeStatus = "该用户绑定的支付宝账户被冻结或不允许支付";
							} else if (imemoStart == 4004)
							{
								tradeStatus = "该用户已解除绑定";
							} else if (imemoStart == 4005)
							{
								tradeStatus = "绑定失败或没有绑定";
							} else if (imemoStart == 4006)
							{
								tradeStatus = "订单支付失败";
							} else if (imemoStart == 4010)
							{
								tradeStatus = "重新绑定账户";
							} else if (imemoStart == 6000)
							{
								tradeStatus = "支付服务正在进行升级操作";
							} else if (imemoStart == 6001)
							{
								tradeStatus = "用户中途取消支付操";
							} else if (imemoStart == 6002)
							{
								tradeStatus = "网络连接异常";
							} else
							{
								tradeStatus = "支付失败";
							}
							BaseHelper.showDialog(AddFlowDataActivity.this, "提示", tradeStatus, R.drawable.infoicon);

						}

						break;
					default:
						break;
				}

				// Runs after the switch for every message, including unknown codes.
				super.handleMessage(msg);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	private boolean checkInfo()
	{
		// checks to see if we have a partner and a seller.
		// 检测partner或者seller是否为空
		String partner = "YOUR_ALIPAY_PARTNER_ID";
		String seller = "YOUR_ALIPAY_SELLER_ID";
		// True only when both strings are non-null and non-empty.
		return (partner != null && partner.length() > 0 && seller != null && seller.length() > 0);
	}

	void closeProgress()
	{
		try
		{
			// Nulling the field makes repeated calls no-ops. A failing dismiss is only printed.
			if (mProgress != null)
			{
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** 网页交易流程 */
	public void gotoWebPay(String orderID, String title, String bodys, String money)
	{
		// Hands the full payment URL to WebViewActivity under "PAY_URL" and starts it with request
		// code 0.
		Intent msgIntent = new Intent(this, WebViewActivity.class);
		Bundle bundles = new Bundle();
		bundles.putString("PAY_URL", getWebOrderInfo(orderID, title, bodys, money));
		msgIntent.putExtras(bundles);
		startActivityForResult(msgIntent, 0);
	}

	/**
	 * Builds a GET URL on the host for the current country code: host +
	 * "alipay/alipayto.php?partner=..." followed by &subject=, &out_trade_no=, &total_fee= and
	 * &out_user=. Values are appended as given. The notify and callback pages on the same host
	 * come last.
	 */
	String getWebOrderInfo(String orderID, String title, String bodys, String money)
	{
		String cc = Engine.getInstance().getCC();
		String host = ReleaseConfig.getUrl(cc);
		String username = Engine.getInstance().userName;

		StringBuffer sb = new StringBuffer();
		sb.append(host + "alipay/alipayto.php?partner=YOUR_ALIPAY_PARTNER_ID&seller_email=support@merchant.example");
        
		sb.append("&subject=");
		sb.append(title); // 商品名称
		sb.append("&out_trade_no="); // 订单号
		sb.append(orderID);
		sb.append("&total_fee="); // 金额
		sb.append(money);
		//增加用户名
		sb.append("&out_user=");
		sb.append(username);
		
		String urls=host+"alipay/notify_url.php";
		String call_back=host+"alipay/callback_url.php";
		sb.append("&notify_url="+urls+"&call_back_url="+call_back+"&merchant_url=http://www.merchant.example");
		
		return sb.toString();
	}

	/**
	 * Forwards a dialog cancel to the activity as a back-key press, passing null instead of a
	 * KeyEvent.
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener
	{
		Activity mcontext;

		AlixOnCancelListener(Activity context)
		{
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog)
		{
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
}
