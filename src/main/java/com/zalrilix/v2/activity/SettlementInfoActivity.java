/*
 * Runs checkout for the stored cart. It loads the serialized cart from Engine, sums the selected
 * items and checks whether any of them needs shipping, then fills the order, shipping, coupon and
 * total rows and the payment choices. onResume reloads the shipping addresses and picks the marked
 * or first one. It prices shipping by the address state and recomputes the total; onActivityResult
 * applies a chosen coupon the same way. On pay, newOrder writes shipping, coupon, payment mode and
 * total into the cart, saves it back to Engine and sends the order. On success it removes the
 * ordered items and either finishes a balance payment or starts one of three other payment flows.
 * mHandler reads the result of the payment flow started with gotoSoftPay.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.db.ExpPriceDbHelper;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.model.Cart;
import com.zalrilix.v2.model.Commodity;
import com.zalrilix.v2.model.CouponInfo;
import com.zalrilix.v2.model.ExpressInfo;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;
import com.zalrilix.v2.pay.BaseHelper;
import com.zalrilix.v2.pay.ResultChecker;
import com.zalrilix.v2.pay.util.PayUtil;
import com.zalrilix.v2.response.NewOrder;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.ArithUtil;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.FormsRadioButton;
import com.zalrilix.v2.weixin_pay.GetAccessTokenTask;

import java.io.IOException;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SettlementInfoActivity extends NavigationActivity implements View.OnClickListener {
	
	private Cart cart;											//购物车
	/**
	 * Set true in initData as soon as one selected commodity needs shipping. While false, onResume
	 * forces the shipping fee to 0 and disables the address row.
	 */
	private boolean needExp = false;							//是否需要发货，默认不需要。
	private double orderMoney;									//订单金额
	private float expressPrice;									//配送费
	private double totalMoney;									//总计金额
	/**
	 * Holds either an amount off (coupon type 0) or a multiplier (type 1). For example, 0.8 is
	 * shown as 折80% and turns a 100 order into 80.
	 */
	private double couponMoney;									//优惠劵面值
	private String couponCode;									//优惠劵code
	/**
	 * Type 0 subtracts couponMoney, type 1 multiplies by it. Any other value leaves totalMoney
	 * untouched when totals are recomputed.
	 */
	private int couponType;										//优惠劵类型
	private RelativeLayout btnSelAddr;
	private TextView tvRecipient;								//收件人
	private TextView tvPhone;									//电话
	private TextView tvAddr;									//收货地址
	private FormsArrawsRightUpBt layoutOrderPrice;				//订单金额
	private FormsArrawsRightCentreBt layoutExpressPrice;		//配送费
	private FormsArrawsRightCentreBt layoutCouponMoney;			//优惠金额
	private FormsArrawsRightDownBt layoutTotalMoney;			//总计
	private FormsArrawsRightButton useCouponsBtn;				//使用优惠券
	private FormsFinishButton layout_finish;					//结算按钮
	private FormsRadioButton fButton;
	private ProgressDialog mProgress = null;
	/**
	 * Filled in onResume from the user info held by Engine, so it is null before the first
	 * onResume.
	 */
	private List<GetUsrInfoRsp.ShipmentInfo> shipList = null;
	/**
	 * Any value of 5 or more counts as no address chosen. Otherwise it indexes the shipment list,
	 * both here and in newOrder.
	 */
	private int shipAddrIdx = 5;								//物流收货地址下标索引，5 表示尚未选择

	private double balance;										//用户账户余额
	private String strMonetaryUnit;								//货币单位	
	/**
	 * The symbol is a prefix and strMonetaryUnit a suffix on every amount shown. newOrder strips
	 * both from the total row to get the amount to charge.
	 */
	private String strCurrencySymbol = "￥";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settlement_info);
		strMonetaryUnit = getString(R.string.tv_yuan);
		balance = SpUtil.getBalance();
		// initData must run before init, because getOrderMsg reads orderMoney and the shipping
		// check result.
		initData();
		init();		
	}
	
	/**
	 * An empty stored cart string or a failed deserialization leaves cart null, so orderMoney
	 * stays 0 and needExp stays false. Both failure kinds are only logged.
	 */
	private void initData() {
		try {
			String strObject = Engine.getInstance().getCart();
			if (!strObject.equals("")) {
				cart = Cart.deSerialization(strObject);
				System.out.println("去结算(购物车里的数据)："+cart);
			}			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}	
		
		if (cart != null) {
			orderMoney = cart.getSelectedOrderPrice();

			List<Commodity> commodity = cart.getCommodityItems();
			for (Commodity c : commodity) {
				if(c.getSelected()&&c.getNeedExp()){
					needExp = true;
					break;
				}
			}
		}
		couponType = 0;
	}
	
	/**
	 * Looks up the address, coupon and pay views, makes this activity their click listener, then
	 * fills the amount rows and payment choices.
	 */
	private void init() {
		btnSelAddr = (RelativeLayout) findViewById(R.id.btnSelAddr);
		btnSelAddr.setOnClickListener(this);
		
		tvRecipient = (TextView) findViewById(R.id.tvRecipient);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvAddr = (TextView) findViewById(R.id.tvAddr);
		
		useCouponsBtn = (FormsArrawsRightButton) findViewById(R.id.useCouponsBtn);
		useCouponsBtn.setLeftText(R.string.tv_add_coupons);
		useCouponsBtn.setOnClickListener(this);
		
		layout_finish = (FormsFinishButton) findViewById(R.id.layout_finish);
		layout_finish.setText(R.string.tv_aggree_pay);
		layout_finish.setOnClickListener(this);
		
		getOrderMsg();
		getGsMsg();
	}
	
	private void getOrderMsg() {
		layoutOrderPrice = (FormsArrawsRightUpBt) findViewById(R.id.layout_order_price);
		layoutOrderPrice.setLeftText(R.string.orderAmount);
		layoutOrderPrice.hideImage();
		layoutOrderPrice.showRight2Text();
		layoutOrderPrice.setRight2Text(strCurrencySymbol + Double.toString(orderMoney) + strMonetaryUnit);
		
		layoutExpressPrice = (FormsArrawsRightCentreBt) findViewById(R.id.layout_express_price);	
		layoutExpressPrice.setLeftText(R.string.tv_psf);
		layoutExpressPrice.hideImage();
		layoutExpressPrice.showRight2Text();
		layoutExpressPrice.setRight2Text(strCurrencySymbol + Float.toString(expressPrice) + strMonetaryUnit);
		
		layoutCouponMoney = (FormsArrawsRightCentreBt) findViewById(R.id.layout_coupon_money);
		layoutCouponMoney.setLeftText(R.string.coupons);
		layoutCouponMoney.hideImage();
		layoutCouponMoney.showRight2Text();
		layoutCouponMoney.setRight2Text("-" + strCurrencySymbol + "0.0" + strMonetaryUnit);
		
		layoutTotalMoney = (FormsArrawsRightDownBt) findViewById(R.id.layout_total_money);	
		layoutTotalMoney.setLeftText(R.string.tv_zj);
		layoutTotalMoney.hideImage();
		layoutTotalMoney.showRight2Text();
		
		// At this point expressPrice and couponMoney are still 0, so the total equals the order
		// amount, e.g. 25.5 shows as 25.5. onResume recomputes it once the shipping fee is known.
		totalMoney = orderMoney + expressPrice - couponMoney;
		if(totalMoney < 0) {
			totalMoney = 0;
		}
		layoutTotalMoney.setRight2TextColor(R.color.msg_balance_tv);
		layoutTotalMoney.setRight2Text(strCurrencySymbol + Double.toString(totalMoney) + strMonetaryUnit);
	}
	
	/**
	 * The first radio label shows the current balance read in onCreate. The index the user picks
	 * is later sent as the payment mode.
	 */
	private void getGsMsg() {
		String strBalance = getString(R.string.tv_user_ye_1) 
				+ "(" + getString(R.string.tv_user_yu_e) + Double.toString(balance) + getString(R.string.tv_yuan) + ")";
		fButton = (FormsRadioButton) findViewById(R.id.tv_radio);
		fButton.showItem(3);
		fButton.setTextLeft(strBalance, 
				getResources().getString(R.string.test_zfbkhdzf),
				getResources().getString(R.string.test_zfbweb),
				getResources().getString(R.string.test_wxzf));
	}
	
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_jsxx);
		getNavigationBar().hideRight();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_finish:
			// When addresses exist, one must be chosen before paying. getTextItem returning 0
			// means no payment method was picked.
			if(shipList.size() > 0 && shipAddrIdx >= 5) {
				showShortToast(getResources().getString(R.string.setShippingAddr));
				break;
			}
			final int item = fButton.getTextItem();
			if (item == 0) {
				showShortToast(getResources().getString(R.string.selPaymentMethod));
			} else {
				newOrder(item);
			}
			break;
		case R.id.useCouponsBtn:
			Intent intent = new Intent(this, CouponsActivity.class);
			// Request code 8 is handled in onActivityResult to apply the returned coupon.
			startActivityForResult(intent, 8);
			break;
		case R.id.btnSelAddr:
			// With no saved address the edit screen is opened for result 9. Otherwise the
			// selection screen is started without a result, and its choice is picked up by
			// onResume through the isSelected flag.
			if(shipList == null || shipList.size() == 0) {
				Intent shipIntent = new Intent(SettlementInfoActivity.this, ShipAddrEditAct.class);
				startActivityForResult(shipIntent, 9);
			} else {
				Intent shipIntent = new Intent(SettlementInfoActivity.this, ShipAddrSelAct.class);
				startActivity(shipIntent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled coupon or address screen changes
		// nothing.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
			case 8:
				Bundle b = data.getExtras();
				couponMoney = b.getDouble("COUPON_MONEY");
				couponCode = b.getString("COUPON_CODE");
				couponType = b.getInt("COUPON_TYPE");
				if(couponCode != null) {
					useCouponsBtn.setLeftText(couponCode);
					useCouponsBtn.showRightText();
					if(couponType == 0){
						useCouponsBtn.setRightText(Double.toString(couponMoney) + getString(R.string.tv_yuan));
						// Example for type 0: an order of 100, a coupon of 20 and shipping of 10
						// give 100 − 20 + 10 = 90. For type 1 with 0.8 the result is 100 × 0.8 +
						// 10 = 90.
						totalMoney = ArithUtil.sub(orderMoney, couponMoney);
						totalMoney = ArithUtil.add(totalMoney, expressPrice);
					}else if(couponType == 1){
						useCouponsBtn.setRightText("折" + Integer.toString((int) (couponMoney * 100)) + "%");
						totalMoney = ArithUtil.mul(orderMoney, couponMoney);
						totalMoney = ArithUtil.add(totalMoney, expressPrice);
					}
					if(totalMoney < 0) {
						totalMoney = 0;
					}
					layoutTotalMoney.setRight2Text(strCurrencySymbol + Double.toString(totalMoney) + getString(R.string.tv_yuan));
					// A total under 0.01 makes payment items 2 and 3 unclickable. Any larger total
					// re-enables them.
					if(Math.abs(totalMoney - 0) < 0.01){
						fButton.setUnclickableItem(2);
						fButton.setUnclickableItem(3);
					}else{
						fButton.setClickableItem(2);
						fButton.setClickableItem(3);
					}
				}
				break;
			case 9:
				// Only the views are updated here; shipAddrIdx and expressPrice keep their values.
				// onResume, which runs after this on return, reloads the list and may overwrite
				// these views.
				GetUsrInfoRsp.ShipmentInfo s =(GetUsrInfoRsp.ShipmentInfo) data.getExtras().getSerializable("SHIPMENT_INFO");
				tvRecipient.setTextColor(getResources().getColor(R.color.edit_text));
				tvRecipient.setText(s.getConsignee());
				tvPhone.setVisibility(View.VISIBLE);
				tvPhone.setText(s.getPhoneNum());
				tvAddr.setVisibility(View.VISIBLE);
				tvAddr.setText(s.getAddress());
				break;
			}
		}
	} 
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, because the selection or edit screens can change the list or
		// its isSelected flags.
		shipList = Engine.getInstance().getUserInfo().getData().getShipment_info();
		// 如果有物流信息，设置使用默认物流收货地址
		for(int i = 0; i < shipList.size(); i++) {
			if(shipList.get(i).isSelected) {
				// The shipping fee is looked up by the address state in ExpPriceDbHelper. The
				// first address marked as selected wins.
				expressPrice = ExpPriceDbHelper.getInstance().getPrice(shipList.get(i).getState());
				shipAddrIdx = i;
				tvRecipient.setTextColor(getResources().getColor(R.color.edit_text));
				tvRecipient.setText(shipList.get(i).getConsignee());
				tvPhone.setVisibility(View.VISIBLE);
				tvPhone.setText(shipList.get(i).getPhoneNum());
				tvAddr.setVisibility(View.VISIBLE);
				tvAddr.setText(shipList.get(i).getAddress());
				break;
			}
		}
		
		// 物流收货地址的默认选择逻辑，默认使用第一个物流地址
		if(shipList.size() > 0 && shipAddrIdx >= 5) {
			expressPrice = ExpPriceDbHelper.getInstance().getPrice(shipList.get(0).getState());
			shipAddrIdx = 0;
			tvRecipient.setTextColor(getResources().getColor(R.color.edit_text));
			tvRecipient.setText(shipList.get(0).getConsignee());
			tvPhone.setVisibility(View.VISIBLE);
			tvPhone.setText(shipList.get(0).getPhoneNum());
			tvAddr.setVisibility(View.VISIBLE);
			tvAddr.setText(shipList.get(0).getAddress());
		} else if(shipList.size() == 0) {
			expressPrice = 0;
			tvRecipient.setTextColor(getResources().getColor(R.color.home_lable_color_4));
			tvRecipient.setText(R.string.clickToAddShipAddr);
			tvPhone.setVisibility(View.GONE);
			tvAddr.setVisibility(View.GONE);
			if(!needExp){
				tvRecipient.setText(R.string.doNotNeedShipAddr);
			}
		}
		// Applied after the address logic, so items that need no shipping always end with a fee of
		// 0, even when an address exists.
		if(!needExp){
			expressPrice = 0;
			btnSelAddr.setClickable(false);
			btnSelAddr.setBackgroundColor(getResources().getColor(R.color.grey3));
			tvAddr.setVisibility(View.GONE);
		}
		layoutExpressPrice.setRight2Text(strCurrencySymbol + Float.toString(expressPrice) + getString(R.string.tv_yuan));
		
		// Same formula as the coupon branch of onActivityResult, repeated so the total follows the
		// shipping fee just chosen.
		if(couponType == 0){
			totalMoney = ArithUtil.sub(orderMoney, couponMoney);
			totalMoney = ArithUtil.add(totalMoney, expressPrice);
		}else if(couponType == 1){
			totalMoney = ArithUtil.mul(orderMoney, couponMoney);
			totalMoney = ArithUtil.add(totalMoney, expressPrice);
		}
		if(totalMoney < 0){
			totalMoney = 0;
		}
		layoutTotalMoney.setRight2Text(strCurrencySymbol + Double.toString(totalMoney) + getString(R.string.tv_yuan));
	}
	
	
	
	
	/**
	 * All order work runs in the ProgressOverlay callback. Toasts and payment starts are pushed
	 * back through runOnUiThread and handler.post.
	 */
	private void newOrder(final int item) {
		ProgressOverlay progressOverlay = new ProgressOverlay(SettlementInfoActivity.this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			
			@Override
			public void onProgress() {
				String username = Engine.getInstance().userName;
				// Read again from the radio group, so it matches item only if the choice did not
				// change before the callback ran.
				int paymentmode = fButton.getTextItem();		//支付方式：1（余额）、2（安全支付）、3（网页支付）、4（微信支付）
				ExpressInfo expressInfo = new ExpressInfo();
				
				// When no shipping is needed, an empty ExpressInfo is still attached to the cart.
				if(needExp) {
					expressInfo.setDeliveryMode(1);				//配送方式：1（物流）
					List<GetUsrInfoRsp.ShipmentInfo> tshipList = Engine.getInstance().getUserInfo().getData().getShipment_info();
					if(tshipList == null || tshipList.size() == 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SettlementInfoActivity.this, 
										getResources().getString(R.string.noshipment), Toast.LENGTH_SHORT).show();
							}
						});
						
						return;
					}
					// shipAddrIdx must be a valid index into the freshly loaded list. Each address
					// field is read again from Engine's user info.
					expressInfo.setId(tshipList.get(shipAddrIdx).getId());
					expressInfo.setConsignee(Engine.getInstance().getUserInfo().getData()
							.getShipment_info().get(shipAddrIdx).getConsignee());
					expressInfo.setCountry("中国");
					expressInfo.setState(Engine.getInstance().getUserInfo().getData()
							.getShipment_info().get(shipAddrIdx).getState());
					expressInfo.setCity(Engine.getInstance().getUserInfo().getData()
							.getShipment_info().get(shipAddrIdx).getCity());
					expressInfo.setCounty(Engine.getInstance().getUserInfo().getData()
							.getShipment_info().get(shipAddrIdx).getCounty());
					expressInfo.setAddress(Engine.getInstance().getUserInfo().getData()
							.getShipment_info().get(shipAddrIdx).getAddress());
					expressInfo.setPhoneNumber(Engine.getInstance().getUserInfo().getData()
							.getShipment_info().get(shipAddrIdx).getPhoneNum());
					expressInfo.setCurrencyUnit("3");  			//货币单位
					expressInfo.setPrice(expressPrice);			//运费
				}
				
				// The cart is re-serialized into Engine with shipping, currency, payment mode,
				// total and coupon before Request.newOrder is called.
				cart.setExpressInfo(expressInfo); 
				cart.setCurrencyUnit("3");						//货币单位
				cart.setPaymentMode(paymentmode); 				//支付方式
				cart.setTotalMoney(totalMoney);					//总计金额
				
				CouponInfo couponInfo = new CouponInfo();
				couponInfo.setCouponType(couponType);
				couponInfo.setCouponCode(couponCode); 
				couponInfo.setCouponMoney(couponMoney);
				cart.setCouponInfo(couponInfo);
				
				try {
					String strObject = Cart.serialize(cart);
					Engine.getInstance().setCart(strObject);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				final String data = Request.newOrder(username);
				String cc = Engine.getInstance().getCC();
				String protocol = ReleaseConfig.getUrl(cc);
				String urls = protocol + "api/order/shop_order_new";
				System.out.println("Data:" + data);
				
				final HttpConnector httpConnector = new HttpConnector();
				// The request is sent as an HTTP PUT. A null or empty reply is treated as a
				// network error.
				String httpResult = httpConnector.requestByHttpPut(urls, data, SettlementInfoActivity.this, false);							
				if (httpResult != null && !httpResult.equals("")) {
					final NewOrder newOrder = Response.newOrder(httpResult);
					ResponseInfo responseInfo = newOrder.getResponseInfo();
					// On success, the ordered items are removed from the stored cart and the
					// change broadcast is sent before any payment starts.
					if (responseInfo.isSuccess()) {
						delAllCommodity();									//删除购物车里下单的商品
						Intent intent = new Intent();
						intent.setAction("com.zalrilix.lifenumber.onMyChanged");
						sendBroadcast(intent);
						if(item == 1){	
							LOGManager.d("余额支付成功");
							// A balance payment completes with the order itself, so the account
							// balance returned in the reply is stored locally.
							SpUtil.setBalance(Double.valueOf(newOrder.getData().getAccountBalance()));	//支付完成，重新设置余额到共享
							Intent intent2 = new Intent(SettlementInfoActivity.this, PayOkActivity.class);
							startActivity(intent2);
						}else{								
							handler.post(new Runnable() {
								@Override
								public void run() {
									// The amount is taken from the displayed total, e.g. "￥90.0"
									// plus the unit suffix becomes "90.0".
									String money = layoutTotalMoney.getRight2Text().replace(strMonetaryUnit, "");
									money = money.replace(strCurrencySymbol, "");
									String cc = Engine.getInstance().getCC();
									String protocol = ReleaseConfig.getUrl(cc);
									String notify_url = protocol + "api/alipay/notify_receiver";
									if(item == 2){																//安全支付
										PayUtil.getInstance().gotoSoftPay(newOrder.getData().getOrderId()
												, "订单付款", "订单付款", money, notify_url, 
												mHandler, SettlementInfoActivity.this);
									}
									if(item == 3){																//网页支付
										PayUtil.getInstance().gotoWebPay(newOrder.getData().getOrderId(), 
												"订单付款", "订单付款", money, SettlementInfoActivity.this);
									}
									// Payment mode 4 passes the numeric totalMoney rather than the
									// text taken from the total row.
									if(item == 4){

										GetAccessTokenTask gTask = new GetAccessTokenTask(SettlementInfoActivity.this,
												newOrder.getData().getOrderId(),"订单支付",totalMoney);
										gTask.execute();
									}
								}
							});
						}
					} else {
						Res.toastErrCode(SettlementInfoActivity.this, responseInfo);
						
					}
				} else {
					Utils.showToast(SettlementInfoActivity.this, getResources().getString(R.string.errorNetwork2));
				}

			}
		});
		
	}
	
	/**
	 * Receives the result sent by the payment flow started with gotoSoftPay, which was given this
	 * handler. Only what == 1 is processed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Log.e("支付宝", strRet);
				switch (msg.what) {
				case 1: {
					closeProgress();
					BaseHelper.log("支付宝", strRet);
					try {
						String tradeStatus = "resultStatus={";
						// The status is the text between "resultStatus={" and "};memo=". For
						// example, "resultStatus={9000};memo=…" yields "9000". If a marker is
						// missing, substring throws and the generic failure dialog is shown.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);
						
						ResultChecker resultChecker = new ResultChecker(strRet);
						// A result of 1 reports a failed signature check and takes priority over
						// the status code.
						int retVal = resultChecker.checkSign();
						// 1 表示验签失败
						if (retVal == 1) {
							BaseHelper.showDialog(
									SettlementInfoActivity.this, "提示",
									getResources().getString(R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						} else {
							if (tradeStatus.equals("9000")) {
								BaseHelper.showDialog(SettlementInfoActivity.this, "提示",
										"支付成功。交易状态码：" + tradeStatus,
										R.drawable.infoicon);
							} else {
								// Each known status code maps to a message; any other code falls
								// back to a general failure text.
								String str = "";
								if(tradeStatus.equals("4000")){
									str = "系统异常";
								}else if(tradeStatus.equals("4001")){
									str = "数据格式不正确";
								}else if(tradeStatus.equals("4003")){
									str = "该用户绑定的支付宝账户被冻结或不允许支付";
								}else if(tradeStatus.equals("4004")){
									str = "该用户已解除绑定";
								}else if(tradeStatus.equals("4005")){
									str = "绑定失败或没有绑定";
								}else if(tradeStatus.equals("4006")){
									str = "订单支付失败";
								}else if(tradeStatus.equals("4010")){
									str = "重新绑定账户";
								}else if(tradeStatus.equals("6000")){
									str = "支付服务正在进行升级操作";
								}else if(tradeStatus.equals("6001")){
									str = "用户中途取消支付操";
								}else if(tradeStatus.equals("6002")){
									str = "网络连接异常";
								}else{
									str = "支付失败";
								}
								BaseHelper.showDialog(
										SettlementInfoActivity.this,
										"提示",
										"支付失败。交易状态码:" + str,
										R.drawable.infoicon);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(SettlementInfoActivity.this, "提示",
								"支付失败", R.drawable.infoicon);
					}
				}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Dismisses and clears the dialog, so a second call does nothing. Errors from dismissing are
	 * only logged.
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
	 * When the dialog is cancelled, it forwards a back key press with a null event to the given
	 * activity.
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		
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
	 * Opens WebViewActivity with the URL built by getWebOrderInfo. Request code 0 is neither 8 nor
	 * 9, so onActivityResult ignores its result.
	 */
	public void gotoWebPay(String tradeNo,String subject,String body,String money) {
		Intent intent = new Intent(SettlementInfoActivity.this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("PAY_URL", getWebOrderInfo(tradeNo,subject,body,money));
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Appends subject, trade number, amount and user name to the server's web pay page by plain
	 * concatenation, followed by the notify and callback URLs taken from the same protocol prefix.
	 */
	String getWebOrderInfo(String tradeNo,String subject,String body,String totalFee) {
		String cc = Engine.getInstance().getCC();
		String protocol = ReleaseConfig.getUrl(cc);
		String username = Engine.getInstance().userName;
		StringBuffer sb = new StringBuffer();
		sb.append(protocol + "alipay/alipayto.php?partner=ALIPAY_PARTNER_ID&seller_email=seller@shop.example");
		sb.append("&subject=");
		sb.append(subject);
		sb.append("&out_trade_no="); 
		sb.append(tradeNo);
		sb.append("&total_fee=");
		sb.append(totalFee);
		sb.append("&out_user=");  
		sb.append(username);
		String notify_url = protocol + "alipay/notify_url.php";
		String call_back = protocol + "alipay/callback_url.php";
		sb.append("&notify_url=" + notify_url + "&call_back_url=" 
				+ call_back + "&merchant_url=http://www.shop.example");
		return sb.toString();
	}
	
	
	// 删除购物车里选中（已下单）的商品
	private boolean delAllCommodity(){
		// Works on a fresh copy loaded from Engine, which is the cart newOrder saved just before
		// the request. It returns false only when that copy cannot be loaded.
		Cart cart = null;
		boolean temp = false; 
		try {
			String strObject = Engine.getInstance().getCart();
			if (!strObject.equals("")) {
				cart = Cart.deSerialization(strObject);
			}			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if(cart == null) {
			return temp;
		}
		// Selection count, selected price and total are zeroed, because every selected item is
		// about to be removed.
		cart.setSelectedNum(0);						// 选择商品数量
		cart.setSelectedOrderPrice(0.0);
		cart.setTotalMoney(0.0);
		
		List<Commodity> commodityList = cart.getCommodityItems();
		// With no item list, the cart is saved with a count of 0 and the method still returns
		// true.
		if(commodityList == null) {
			cart.setTtlNumber(0);					// 商品总数量	
			try {
				String strObject = Cart.serialize(cart);
				Engine.getInstance().setCart(strObject);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
		
		// 删除当前下标的选中商品时，后面的商品随之前移，因此下标不递增
		for (int i = 0; commodityList != null && commodityList.size() != 0 && i < commodityList.size();) {
			Commodity c = commodityList.get(i);
			if (!c.getSelected()) {
				i++;
				continue;
			}
			// Each removal subtracts that item's total price from the cart total. Example: [A
			// selected, B, C selected] loses A at index 0, skips B, then loses C, leaving [B].
			commodityList.remove(c);
			int iCommodityNum = cart.getTtlNumber() - 1; 
			cart.setTtlNumber(iCommodityNum);	// 商品总数量
			double orderTtlPrice = cart.getTtlOrderPrice() - c.getTotalPrice();
			cart.setTtlOrderPrice(orderTtlPrice);
		}
		if(commodityList != null && commodityList.size() != 0) {
			// The item count is finally set from the remaining list size, so the earlier
			// per-removal decrements only matter in between. The example above ends with 1.
			cart.setTtlNumber(commodityList.size());// 商品总数量	
		} else {    
			cart.setTtlNumber(0);
		}
		temp = true;
		
		// 删除购物车后重新保存购物车里的数据
		try {
			String strObject = Cart.serialize(cart);
			Engine.getInstance().setCart(strObject);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return temp;
	}

}
