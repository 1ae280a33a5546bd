/*
 * Shows the checkout screen for the selected items of the stored cart and turns them into a server
 * order. onCreate reads the cart from Engine, takes the selected price and notes whether any
 * selected item needs delivery. onResume then reloads the user's shipment addresses, looks up the
 * shipping fee and recomputes the total, and onActivityResult does the same after a coupon or new
 * address comes back. The pay button calls newOrder, which writes express, payment and coupon data
 * into the cart, sends the order, removes the bought items and starts balance, client, web or
 * access-token payment; mHandler receives the client payment result.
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
import com.zalrilix.v2.pay.MobileSecurePayHelper;
import com.zalrilix.v2.pay.MobileSecurePayer;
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
import java.util.Iterator;
import java.util.List;

/**
 *    结算信息类
 */
@SuppressLint("ResourceAsColor")
public class SettlementInfoActivity1 extends NavigationActivity implements View.OnClickListener {
	
	/**
	 * Address row; tapping it adds or chooses a shipment address, and it is disabled when nothing
	 * needs delivery.
	 */
	private RelativeLayout btnSelAddr;
	private TextView tvRecipient, tvPhone, tvAddr;
	private FormsArrawsRightButton useCouponsBtn;
	private FormsFinishButton layout_finish;		//立即购买按钮
	private FormsArrawsRightUpBt layoutOrderPrice;
	private FormsArrawsRightCentreBt layoutExpressPrice;
	private FormsArrawsRightCentreBt layoutCouponMoney;
	private FormsArrawsRightDownBt layoutTotalMoney;	//总价按钮
	/**
	 * Payment choice group; getTextItem returns 0 when nothing is picked, and newOrder treats 1 to
	 * 4 as balance, client pay, web pay and the access-token payment, in the order the labels are
	 * set in getGsMsg.
	 */
	private FormsRadioButton fButton;
	
	private Cart cart;				//购物车
	private double orderMoney;	//商品原价
	private double totalMoney;	//总金额
	/**
	 * Shipping fee looked up by the address state in onResume; it stays 0 when no selected item
	 * needs delivery or no address exists.
	 */
	private float expressPrice;
	
	/**
	 * Coupon value from CouponsActivity: an amount to subtract when couponType is 0, or a price
	 * multiplier when couponType is 1, so 0.8 keeps 80 percent.
	 */
	private double couponMoney;
	private String couponCode;
	/**
	 * 0 for an amount coupon, 1 for a rate coupon; initData sets 0 so the total starts as a
	 * subtraction of a zero coupon.
	 */
	private int couponType;
	
	private double balance;					//账号余额
	private String strMonetaryUnit;
	/**
	 * True when at least one selected commodity needs delivery; it decides whether an address and
	 * a shipping fee are used.
	 */
	private boolean needExp = false;
		
	/**
	 * Progress dialog shown while client payment runs; closeProgress dismisses it and sets it back
	 * to null.
	 */
	private ProgressDialog mProgress = null;
	/**
	 * Shipment addresses of the user, reloaded from Engine on every onResume.
	 */
	private List<GetUsrInfoRsp.ShipmentInfo> shipList = null;
	/**
	 * Index into shipList of the address used for the order; any value of 5 or more counts as none
	 * picked, which blocks the pay button while addresses exist.
	 */
	private int shipAddrIdx = 5; 
	
	/**
	 * Prefixed to every amount label and stripped again in newOrder before the amount is handed to
	 * payment.
	 */
	private String strCurrencySymbol = "￥";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settlement_info);
		
		// Read before initData and init, because the labels built there append this unit.
		strMonetaryUnit = getString(R.string.tv_yuan);
		balance = SpUtil.getBalance();	//账号余额
		
		// initData must run before init, since getOrderMsg prints the orderMoney that initData
		// fills in.
		initData();
		init();
	}

	
	/**
	 * 初始化工作
	 */
	private void initData() {
    	// The cart is kept in Engine as a serialized string; an empty string means no cart, and a
    	// failed read only prints the error and leaves cart null.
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
			// Only the price of the selected items is charged, not the whole cart.
			orderMoney = cart.getSelectedOrderPrice();
	        List<Commodity> commodity = cart.getCommodityItems();
	        // Stops at the first selected item that needs delivery; unselected items never set
	        // needExp.
	        for (Iterator<Commodity> i = commodity.iterator(); i.hasNext(); ) {
	        	Commodity c = i.next();
	        	if(c.getSelected() && c.getNeedExp()){
	        		needExp = true;
	        		break;
	        	}
	        }
		}
		// Starts as an amount coupon, so with couponMoney 0 the total formulas reduce to order
		// price plus fee.
		couponType = 0;
	}

	
	/**
	 * 初始化控件
	 */
	private void init() {

		btnSelAddr = (RelativeLayout)findViewById(R.id.btnSelAddr);
		btnSelAddr.setOnClickListener(this);
		
		tvRecipient = (TextView)findViewById(R.id.tvRecipient);
		tvPhone = (TextView)findViewById(R.id.tvPhone);
		tvAddr = (TextView)findViewById(R.id.tvAddr);
		
		useCouponsBtn = (FormsArrawsRightButton) findViewById(R.id.useCouponsBtn);
		useCouponsBtn.setLeftText(R.string.tv_add_coupons);
		useCouponsBtn.setOnClickListener(this);
		
		layout_finish = (FormsFinishButton) findViewById(R.id.layout_finish);
		layout_finish.setText(R.string.tv_aggree_pay);
		layout_finish.setOnClickListener(this);

	    //订单信息
	    getOrderMsg();
	    //购物信息
	    getGsMsg();
	}
	
	/**
	 * 订单信息的数据
	 */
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
	    // expressPrice is still 0 here because the lookup happens in onResume, which runs after
	    // onCreate and rewrites this label.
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
	    // With orderMoney 100, expressPrice 0 and couponMoney 0 the total is 100; a negative
	    // result is clamped to 0.
	    totalMoney = orderMoney + expressPrice - couponMoney;
	    if (totalMoney < 0) {
	    	totalMoney = 0.0;
	    }
	    layoutTotalMoney.setRight2TextColor(R.color.msg_balance_tv);
	    layoutTotalMoney.setRight2Text(strCurrencySymbol + Double.toString(totalMoney)+strMonetaryUnit);
	}
	  
	/**
	 * 购买信息数据 ：余额支付等
	 */
	private void getGsMsg() {
		// Builds the balance option label from the balance read in onCreate, placed in brackets
		// after the caption, e.g. 12.5 followed by the unit.
		String strBalance = getString(R.string.tv_user_ye_1) +
		"(" +getString(R.string.tv_user_yu_e) + Double.toString(balance) + 
		getString(R.string.tv_yuan) + ")";
			fButton = (FormsRadioButton) findViewById(R.id.tv_radio);
			
	        fButton.showItem(3);
			// Four labels are set in this order: balance, client pay, web pay and the access-token
			// payment, which newOrder reads back as items 1 to 4.
			fButton.setTextLeft(strBalance, getResources().getString(R.string.test_zfbkhdzf),getResources().getString(R.string.test_zfbweb), getResources().getString(R.string.test_wxzf));
		}
	
	
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_jsxx);
		getNavigationBar().hideRight();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.layout_finish:
			// With addresses on file but none picked the order is refused; with no addresses the
			// check passes and newOrder decides by needExp.
			if (shipList.size() > 0 && shipAddrIdx >= 5) {
			    showShortToast(getResources().getString(R.string.setShippingAddr));				
				break;
			}
			// 0 means no payment method was chosen.
			int item = fButton.getTextItem();
			if(item == 0){
				showShortToast(getResources().getString(R.string.selPaymentMethod));
				break;
			}
		    newOrder(item);
			break;
		case R.id.btnSelAddr:
			// Without saved addresses the edit screen opens with request code 9, whose returned
			// address onActivityResult shows; otherwise the selection screen opens without a
			// result, and onResume picks up the new selection from Engine.
			if (shipList == null || shipList.size() == 0) {
	        	Intent intent = new Intent(SettlementInfoActivity1.this, ShipAddrEditAct.class);
	        	startActivityForResult(intent, 9);				
			}
			else {
	        	Intent intent = new Intent(SettlementInfoActivity1.this, ShipAddrSelAct.class);
	        	startActivity(intent);
			}
		    break;
		case R.id.useCouponsBtn:
			// Request code 8 returns the chosen coupon to onActivityResult.
			Intent intent = new Intent(SettlementInfoActivity1.this, CouponsActivity.class);
			startActivityForResult(intent, 8);
			break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a canceled screen leaves the coupon and
		// address as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 8:
				Bundle b = data.getExtras();
				couponMoney = b.getDouble("COUPON_MONEY");
				couponCode = b.getString("COUPON_CODE");
				couponType = b.getInt("COUPON_TYPE");		

				// Without a coupon code the values are stored but no label is refreshed here;
				// onResume, which follows, recomputes the total anyway.
				if (couponCode != null) {
					useCouponsBtn.setLeftText(couponCode);
					useCouponsBtn.showRightText();	
					if (couponType == 0) {
						useCouponsBtn.setRightText(Double.toString(couponMoney) + getString(R.string.tv_yuan));
						// Amount coupon: order 100, coupon 20 and fee 10 give 100 - 20 + 10 = 90.
						totalMoney = ArithUtil.sub(orderMoney, couponMoney);
						totalMoney = ArithUtil.add(totalMoney, expressPrice);
					}
					else if (couponType == 1) {
						// Rate coupon: couponMoney 0.8 is shown as 折80% and order 100 with fee 10
						// gives 100 * 0.8 + 10 = 90.
						useCouponsBtn.setRightText("折" + Integer.toString((int)(couponMoney*100)) + "%");
						totalMoney = ArithUtil.mul(orderMoney, couponMoney);
						totalMoney = ArithUtil.add(totalMoney, expressPrice);
					}
					
					if(totalMoney<0.00){
						totalMoney=0.00;
					}
					layoutTotalMoney.setRight2Text(strCurrencySymbol + Double.toString(totalMoney) + getString(R.string.tv_yuan));
					
					//总金额为0时禁用支付宝支付选项
					double resultValue = Math.abs(totalMoney - 0);	
					// A total under 0.01 counts as zero; then items 2 and 3, client pay and web
					// pay, are made unclickable, and otherwise they are enabled again.
					final double RESULT_ZONE = 0.01;	//阈值
					if ( resultValue < RESULT_ZONE ) {	//totalMoney == 0
						fButton.setUnclickableItem(2);
				        fButton.setUnclickableItem(3);
					}
					else {
						fButton.setClickableItem(2);
				        fButton.setClickableItem(3);
					}
				}
				break;
				
			case 9:
				// Address just created in the edit screen; only the labels change here, while
				// shipAddrIdx and the fee come from the Engine list in the following onResume.
				GetUsrInfoRsp.ShipmentInfo s = (GetUsrInfoRsp.ShipmentInfo)data.getExtras().getSerializable("SHIPMENT_INFO");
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
		// Reloaded on each resume so an address chosen or added in another screen is seen; the
		// loop below needs this list to be non-null.
		shipList = Engine.getInstance().getUserInfo().getData().getShipment_info();
		
		// The first address flagged isSelected wins: its state sets the fee, its index is kept,
		// and the loop stops.
		for(int i = 0; i < shipList.size(); ++i) {
			if(shipList.get(i).isSelected){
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
		
		// If no address has been picked so far, the first one is used; an index set on an earlier
		// resume is kept and skips this fallback.
		if (shipList.size() > 0 && shipAddrIdx >= 5) {
			expressPrice = ExpPriceDbHelper.getInstance().getPrice(shipList.get(0).getState());
			shipAddrIdx = 0;
			tvRecipient.setTextColor(getResources().getColor(R.color.edit_text));
			tvRecipient.setText(shipList.get(0).getConsignee());
			tvPhone.setVisibility(View.VISIBLE);
			tvPhone.setText(shipList.get(0).getPhoneNum());
			tvAddr.setVisibility(View.VISIBLE);
			tvAddr.setText(shipList.get(0).getAddress());
		}
		else if (shipList.size() == 0) {
			// No addresses: the fee is 0 and the row becomes a prompt to add one, or a note that
			// none is needed.
			expressPrice = 0;
			tvRecipient.setTextColor(getResources().getColor(R.color.home_lable_color_4));
			tvRecipient.setText(R.string.clickToAddShipAddr);
			tvPhone.setVisibility(View.GONE);
			tvAddr.setVisibility(View.GONE);
			if(!needExp){
				tvRecipient.setText(R.string.doNotNeedShipAddr);
			}
		}
		// When nothing needs delivery the fee is forced to 0 and the address row is disabled and
		// greyed, whatever address was found above.
		if(!needExp){
			expressPrice = 0;
			btnSelAddr.setClickable(false);
			btnSelAddr.setBackgroundColor(getResources().getColor(R.color.grey3));
			tvAddr.setVisibility(View.GONE);
		}
		layoutExpressPrice.setRight2Text(strCurrencySymbol + Float.toString(expressPrice) + getString(R.string.tv_yuan));		

		// Same formulas as onActivityResult, so the total follows a fee change caused by a new
		// address.
		if (couponType == 0) {
			totalMoney = ArithUtil.sub(orderMoney, couponMoney);
			totalMoney = ArithUtil.add(totalMoney, expressPrice);
		}
		else if (couponType == 1) {
			totalMoney = ArithUtil.mul(orderMoney, couponMoney);
			totalMoney = ArithUtil.add(totalMoney, expressPrice);
		}
		if(totalMoney<0.00){
			totalMoney=0.00;
		}
		layoutTotalMoney.setRight2Text(strCurrencySymbol + Double.toString(totalMoney) + getString(R.string.tv_yuan));		
	}
    
	
	/**
	 * item is the payment choice read in onClick and selects the payment path after the order
	 * succeeds.
	 */
	private void newOrder(final int item) {
		// The order work runs in the overlay's onProgress callback; the missing-address toast goes
		// through runOnUiThread and payment starts through handler.post.
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				String username = Engine.getInstance().userName;
				
				// Read again from the radio group for the cart; it comes from the same getTextItem
				// call as item.
				int paymentMode = fButton.getTextItem();
				
			    ExpressInfo expressInfo = new ExpressInfo();
			    // Delivery mode 1 and the chosen address are filled only when needExp; otherwise
			    // an empty ExpressInfo is put into the cart.
			    if(needExp){
				    expressInfo.setDeliveryMode(1);
				    List<GetUsrInfoRsp.ShipmentInfo> shipment_info = Engine.getInstance().getUserInfo().getData().getShipment_info();
				    // If the address list is empty now, the order is dropped with a toast before
				    // anything is sent.
				    if (shipment_info != null && shipment_info.size() != 0) {
					    // shipAddrIdx was set in onResume and indexes this same Engine list.
					    expressInfo.setId(shipment_info.get(shipAddrIdx).getId());
					    expressInfo.setConsignee(Engine.getInstance().getUserInfo().getData().getShipment_info().get(shipAddrIdx).getConsignee());
				        expressInfo.setCountry("中国");
					    expressInfo.setState(Engine.getInstance().getUserInfo().getData().getShipment_info().get(shipAddrIdx).getState());
					    expressInfo.setCity(Engine.getInstance().getUserInfo().getData().getShipment_info().get(shipAddrIdx).getCity());
					    expressInfo.setCounty(Engine.getInstance().getUserInfo().getData().getShipment_info().get(shipAddrIdx).getCounty());						    
					    expressInfo.setAddress(Engine.getInstance().getUserInfo().getData().getShipment_info().get(shipAddrIdx).getAddress());
					    expressInfo.setPhoneNumber(Engine.getInstance().getUserInfo().getData().getShipment_info().get(shipAddrIdx).getPhoneNum());
					    // The same currency unit code is set on the express info and on the cart.
					    expressInfo.setCurrencyUnit("3");
					    expressInfo.setPrice(expressPrice);
				    } else {
				    	runOnUiThread(new Runnable() {
							@Override
							public void run() {
						    	Toast.makeText(SettlementInfoActivity1.this, 
						    			getResources().getString(R.string.noshipment), 
						    			Toast.LENGTH_SHORT).show();
							}
						});
				    	
				    	return;
				    }
			    }
			    
			    // The updated cart is stored back into Engine before the request is built; a
			    // serialization error is only printed and the request still goes out.
			    cart.setExpressInfo(expressInfo);
			    cart.setCurrencyUnit("3");
			    cart.setPaymentMode(paymentMode); 
			    cart.setTotalMoney(totalMoney);
			    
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
			    
                // The order is sent as a PUT to api/order/new on the host ReleaseConfig gives for
                // Engine's CC value.
                String data = Request.newOrder(username);
                String host= ReleaseConfig.getUrl(Engine.getInstance().getCC());
                final String urls=host+"api/order/new";
                
                System.out.println(String.format("Data:%s", data));
				
                HttpConnector httpConnector = new HttpConnector();
				String httpResult = httpConnector.requestByHttpPut(urls, data, SettlementInfoActivity1.this, false);
				// A null or empty reply counts as a network error and ends this order attempt.
				if (httpResult == null || httpResult.equals("")) {
					Utils.showToast(SettlementInfoActivity1.this, 
							getResources().getString(R.string.errorNetwork2));
					return;
				}
				final NewOrder newOrder = Response.newOrder(httpResult);
				ResponseInfo responseInfo = newOrder.getResponseInfo();
				// On success the bought items are removed from the stored cart and a broadcast
				// announces the change before any payment starts.
				if (responseInfo.isSuccess()) {
					delAllCommodity();
					Intent intent = new Intent();
					intent.setAction("com.zalrilix.lifenumber.onMyChanged");
					SettlementInfoActivity1.this.sendBroadcast(intent);
					// Balance payment is settled by the server: the new balance from the reply is
					// saved and the success screen opens.
					if(item == 1){
						LOGManager.d("余额支付成功");
                        SpUtil.setBalance(Double.valueOf(newOrder.getData().getAccountBalance()));
				        Intent intent2 = new Intent(SettlementInfoActivity1.this, PayOkActivity.class);
				        startActivity(intent2);
					}else{
						SettlementInfoActivity1.this.handler.post(new Runnable() {
			                  @Override
			                  public void run() {
						        // The amount to pay is the total label with unit and symbol
						        // removed, so the symbol, 90.0 and the unit become 90.0.
						        String money=layoutTotalMoney.getRight2Text().replace(strMonetaryUnit, "");
						        money=money.replace(strCurrencySymbol, "");
								String cc = Engine.getInstance().getCC();		
				                String host= ReleaseConfig.getUrl(cc);
						        // Notify address for the client pay result, on the same host as
						        // the order API.
						        String url=host+"api/alipay/notify_receiver";
						        if(item == 2){
						        	// Client pay reports its result back through mHandler with
						        	// what code RQF_PAY.
						        	PayUtil.getInstance().gotoSoftPay(newOrder.getData().getOrderId(), "订单付款", "订单付款", money, url, mHandler,SettlementInfoActivity1.this);
						        }
						        if(item == 3){
						        	PayUtil.getInstance().gotoWebPay(newOrder.getData().getOrderId(), "订单付款", "订单付款", money,SettlementInfoActivity1.this);
						        }
						        //微信支付
						        if(item == 4){
									// The access-token payment gets the numeric totalMoney instead
									// of the label text.
									GetAccessTokenTask gTask = new GetAccessTokenTask(SettlementInfoActivity1.this, newOrder.getData().getOrderId(), "订单支付", totalMoney);
									gTask.execute();
						        }
			                  }});
				        
					}
				} else {
					// A failed reply shows the server's error through Res.
					Res.toastErrCode(SettlementInfoActivity1.this, responseInfo);
				}			
        	}
        });
	}	
	
    //删除选中的商品 	
    private boolean delAllCommodity() {
    	// Reads a fresh copy of the cart from Engine, which newOrder has just rewritten, and
    	// removes every selected commodity from it.
    	Cart cart = null;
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

    	// Returns false only when no cart could be read.
    	if (cart == null)
    		return false;
    	else {
    		// Selected count, selected price and total are reset because all selected items are
    		// bought.
    		cart.setSelectedNum(0);
    		cart.setSelectedOrderPrice(0.00);
    		cart.setTotalMoney(0.00);
    		
    		List<Commodity> commodityList = cart.getCommodityItems();
    		// With no item list only the count is set to 0 and saved.
    		if (commodityList == null) {
    			cart.setTtlNumber(0);
    			try {
    				String strObject = Cart.serialize(cart);
    				Engine.getInstance().setCart(strObject);
    			} catch (IOException e) {
    				e.printStackTrace();
    			} 
    			return true;	
    		}
    		
    		// i moves only past unselected items; after a removal the next item slides into index
    		// i. With [A selected, B, C selected], A goes at 0, B is skipped, C goes, leaving [B].
    		for (int i = 0; commodityList != null && commodityList.size() != 0 && i < commodityList.size();) {
    			Commodity c = commodityList.get(i);
    			if (!c.getSelected()) {
    				i++;
    				continue;
    			}
    			commodityList.remove(c);
    			int iCommodityNum = cart.getTtlNumber() - 1;
    			cart.setTtlNumber(iCommodityNum);
    			// The cart total loses each removed item's total price.
    			double orderTtlPrice = cart.getTtlOrderPrice() - c.getTotalPrice();
    			cart.setTtlOrderPrice(orderTtlPrice);
    		}
    		// The counts lowered per removal are then replaced by the real list size.
    		if (commodityList == null || commodityList.size() == 0) {
    			cart.setTtlNumber(0);
    		}
    		else {
    			cart.setTtlNumber(commodityList.size());
    		}
    		// A save error is only printed and the method still returns true.
    		try {
    			String strObject = Cart.serialize(cart);
    			Engine.getInstance().setCart(strObject); 
    		} catch (IOException e) {
    			e.printStackTrace();
    		} 
    	}
    	return true;
    }
    

	//移动支付
    private static final int RQF_PAY = 1;

	//支付宝接口
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the result string from client pay; the outer catch keeps any exception
			// inside the handler.
			try {
			String strRet = (String) msg.obj;
			Log.e("支付宝", strRet);
		    switch (msg.what) {
		    case RQF_PAY:
		    {
		    	// Closes the progress dialog opened in gotoSoftPay.
		    	closeProgress();
		    	BaseHelper.log("支付宝", strRet);

		 		// The status lies between "resultStatus={" and "};memo="; the start skips the
		 		// prefix plus its brace, so resultStatus={9000};memo= yields 9000.
		 		String tradeStatus = "resultStatus={";
		 		
		 		try {
		 	        // 解析返回字符串
		 	        int imemoStart = strRet.indexOf("resultStatus=");
		 			imemoStart += tradeStatus.length();
		 			int imemoEnd = strRet.indexOf("};memo=");
		 			tradeStatus = strRet.substring(imemoStart, imemoEnd);
					                		
					// A checkSign result of 1 is shown as a failed sign check; any other value
					// goes on to the status.
					ResultChecker resultChecker = new ResultChecker(strRet);
					int retVal = resultChecker.checkSign();
		 			if (retVal == 1) {
		 				BaseHelper.showDialog(SettlementInfoActivity1.this, "提示",
		 								getResources().getString(R.string.check_sign_failed),
		 										android.R.drawable.ic_dialog_alert);
		 			} else {
		 	            // 9000 is treated as success; the listed failure statuses map to messages,
		 	            // and any other keeps the plain failure text.
		 	            if (tradeStatus.equals("9000"))
		 	            {
                            BaseHelper.showDialog(SettlementInfoActivity1.this, "提示", "支付成功。交易状态码：" + tradeStatus,
                                    R.drawable.infoicon);
                        } 
		 	            else 
		 	            {
                            String str = "支付失败";
                            if (tradeStatus.equals("4000"))
                            {
                                str = "系统异常";
                            } else if (tradeStatus.equals("4001")) {
                                str = "数据格式不正确";
                            } else if (tradeStatus.equals("4003")) {
                                str = "该用户绑定的支付宝账户被冻结或不允许支付";
                            } else if (tradeStatus.equals("4004")) {
                                str = "该用户已解除绑定";
                            } else if (tradeStatus.equals("4005")) {
                                str = "绑定失败或没有绑定";
                            } else if (tradeStatus.equals("4006")) {
                                str = "订单支付失败";
                            } else if (tradeStatus.equals("4010")) {
                                str = "重新绑定账户";
                            } else if (tradeStatus.equals("6000")) {
                                str = "支付服务正在进行升级操作";
                            } else if (tradeStatus.equals("6001")) {
                                str = "用户中途取消支付操";
                            } else if (tradeStatus.equals("6002")) {
                                str = "网络连接异常";
                            }
                            BaseHelper.showDialog(SettlementInfoActivity1.this, "提示", "支付失败。交易状态码:" + str, 
                            		R.drawable.infoicon);
		 	            }
		 	        }

		 		}
		 		catch (Exception e) {
		 			// Missing markers or a checker error land here and show a generic failure
		 			// dialog.
		 			e.printStackTrace();
		 			BaseHelper.showDialog(SettlementInfoActivity1.this, "提示", "支付失败", R.drawable.infoicon);
		 		}
                
		 		break;
		     }
			default:
				break;
			}
			super.handleMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * 取消对话框时按返回键处理
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;
		/**
		 * Canceling a dialog is passed to the given activity as a back key press with a null
		 * event.
		 */
		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
	
	/**
	 * 关闭进度提示框
	 */
	void closeProgress() {
		// Dismisses and forgets mProgress; any exception from dismiss is printed and ignored.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean checkInfo() {

        // Passes only when partner and seller are both non-null and non-empty; with these literals
        // it returns true.
        String partner = "YOUR_ALIPAY_PARTNER_ID";
        String seller = "YOUR_ALIPAY_PARTNER_ID";
        if ((partner != null) && (partner.length() > 0)
                && (seller != null) && (seller.length() > 0)) 
        {
            return true;
        }

        return false;
    }
    
    
    private void gotoSoftPay(final String tradeNo,final String subject,final String body, final String totalFee, final String notifyUrl)
    {
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
        // Without the secure payment service the method returns without any message.
        boolean isMobile_spExist = mspHelper.detectMobile_sp();
        if (!isMobile_spExist)
        {
            // 未检测到支付宝安全支付服务，无法使用快捷支付
            return;
        }
        else
        {
            if (checkInfo()) 
            {
                try 
                {
            		// Each value is wrapped in double quotes and joined with & as key=value, e.g.
            		// out_trade_no="123".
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
        	        Log.d("", "支付宝url="+url.toString());
            	

                    MobileSecurePayer msp = new MobileSecurePayer();
                    // After a successful launch a cancelable progress dialog stays up until
                    // mHandler gets RQF_PAY and closes it.
                    boolean bRet = msp.pay(url.toString(), mHandler, RQF_PAY, this);
                    if (bRet) 
                    {
                        // show the progress bar
                        closeProgress();
                        mProgress = BaseHelper.showProgress(this, null, "正在支付", false, true);
                    }
                }
                catch (Exception e) 
                {
                    // Any error while building or starting the payment only shows a short toast.
                    Toast.makeText(this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
                }
            } 
            else 
            {
                // Shown when checkInfo finds partner or seller empty.
                BaseHelper.showDialog(this, "提示",
                        "缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。", R.drawable.infoicon);
            } 
        }
    }
    
    public void gotoWebPay(String tradeNo,String subject,String body, String totalFee)
    {

        // Opens a web view screen with the built payment URL under PAY_URL and request code 0,
        // which onActivityResult does not handle.
        Intent intent = new Intent(SettlementInfoActivity1.this, WebViewActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("PAY_URL", getWebOrderInfo(tradeNo, subject, body, totalFee));
        
        intent.putExtras(bundle);
        this.startActivityForResult(intent, 0);
    }
    String getWebOrderInfo(String tradeNo,String subject,String body,String totalFee)
    {
    	 String cc = Engine.getInstance().getCC();		
         String host= ReleaseConfig.getUrl(cc);
    	 String username = Engine.getInstance().userName;
        // Builds a GET URL on the ReleaseConfig host with fixed partner parameters, then subject,
        // trade number, amount and user name appended as given, plus notify, callback and merchant
        // URLs.
        StringBuffer sb = new StringBuffer();
        String url0="alipay/alipayto.php";
        sb.append(host+url0+"?partner=YOUR_ALIPAY_PARTNER_ID&seller_email=support@shop.example");
        

        sb.append("&subject=");
        sb.append(subject);

        sb.append("&out_trade_no=");
        sb.append(tradeNo);
        
        sb.append("&total_fee=");
        sb.append(totalFee);
        
        sb.append("&out_user=");
        sb.append(username);
        
        String url="alipay/notify_url.php";
        String call_back="alipay/callback_url.php";
        sb.append("&notify_url="+host+url+"&call_back_url="+host+call_back+"&merchant_url=http://www.shop.example");

        return sb.toString();
    }
}
