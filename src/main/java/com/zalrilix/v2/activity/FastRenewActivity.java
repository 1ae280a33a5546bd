/*
 * Shows how many days are left on one order and, when that row is tapped, loads renewal prices and
 * opens AddMealDayAct with them. The order arrives as ORDER_PACK, and its begin date, end date and
 * order type are copied out in onCreate. Types 10 and 11 fetch fast-renew prices for the order's
 * MCC and MNC, type 2 fetches no-roam prices, and for any other type the tap does nothing. Both
 * requests run inside a progress overlay and show the server's error instead of opening the next
 * screen when the response is not successful.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetFastPriceReq;
import com.zalrilix.v2.net_interface.GetFastPriceRsp;
import com.zalrilix.v2.net_interface.GetNRPriceReq;
import com.zalrilix.v2.net_interface.GetNRPriceRsp;
import com.zalrilix.v2.net_interface.OrderQuery;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightButton;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class FastRenewActivity extends NavigationActivity implements View.OnClickListener {
	private FormsArrawsRightButton layout_one;
	private List<GetFastPriceRsp.Data.FastDataPrice>	dataList = new ArrayList<GetFastPriceRsp.Data.FastDataPrice>();
	private List<GetFastPriceRsp.Data.FastDataPrice>	crbtList = new ArrayList<GetFastPriceRsp.Data.FastDataPrice>();
	private String beginDate;
	private String endDate;
	private int remainDays;
	private OrderQuery.SuborderList mTrip;
	private int orderType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fast_renew);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			// ORDER_PACK must be present whenever extras are passed, since its dates are read on
			// the next line and the order is read again on tap.
			mTrip = (OrderQuery.SuborderList) bundle.getSerializable("ORDER_PACK");	
			beginDate = mTrip.getBegin_date();
			endDate = mTrip.getEnd_date();
			orderType = mTrip.getOrdertype();
		}
		init();
	}

	@SuppressLint("ResourceAsColor")
	private void init() {
		layout_one = (FormsArrawsRightButton)findViewById(R.id.layout_one);
		layout_one.setLeftText(R.string.leftDays);
		layout_one.showRightText();
		layout_one.setRightTextColor(R.color.msg_title);
		layout_one.setOnClickListener(this);
		setTexts();
	}
	
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_renew);
		getNavigationBar().setLeftText(R.string.back);
		getNavigationBar().hideRight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_one:
			if(orderType==10 || orderType==11){
			     getReorderPrice();
			}else if(orderType==2){
				gotoNoRoamApend();
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void setTexts(){
		try {
			// If Utils.OrderTime counts at most one day from today to the begin date, the
			// remaining days run from today to the end date; otherwise they span the whole
			// begin-to-end period. So an order starting tomorrow counts from today, while one
			// starting in a week reports its full length.
			int days = Utils.OrderTime(Utils.GetDate(0, "yyyy-MM-dd"), beginDate);
			if(days <= 1){
				remainDays = Utils.OrderTime(Utils.GetDate(0, "yyyy-MM-dd"), endDate);
			}else{
				remainDays = Utils.OrderTime(beginDate, endDate);	
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
        layout_one.setRightText(new StringBuilder(Integer.toString(remainDays).toString()).append(getString(R.string.day)).toString());
        // Three days or fewer switches the label to the msg_balance_tv color, so 3 or 0 is
        // highlighted while 4 keeps the msg_title color set in init.
        if(remainDays<=3){
        	layout_one.setRightTextColor(R.color.msg_balance_tv);
        }
	}
	
	
	private void getReorderPrice() {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				String userName =  Engine.getInstance().getUserName();
				GetFastPriceRsp getPrice = GetFastPriceReq.getFastPrice(FastRenewActivity.this,
						userName, mTrip.getMcc(), mTrip.getMnc());
				
				ResponseInfo resI = getPrice.getResponseInfo();
				if (!resI.isSuccess()) {
					Res.toastErrCode(FastRenewActivity.this, resI);					
				}else {	
					dataList = getPrice.getData().getDataPrices();
					crbtList = getPrice.getData().getCrbtPriceList();
					Intent intent = new Intent(FastRenewActivity.this, AddMealDayAct.class);
					Bundle bundle = new Bundle();  
					bundle.putSerializable("ORDER_PACK", mTrip);
					// These casts succeed only if the returned lists are Serializable at runtime;
					// otherwise a ClassCastException is thrown before the activity starts.
					bundle.putSerializable("DATE_PRICE", (Serializable) dataList);
					bundle.putSerializable("CRBT_PRICE", (Serializable) crbtList);
					intent.putExtras(bundle); 
					startActivity(intent);	
				}
			}
		});
		
	}
	
	private void gotoNoRoamApend() {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				GetNRPriceRsp nRPrice = GetNRPriceReq.getNoRoamPrice(FastRenewActivity.this);
				ResponseInfo resI = nRPrice.getBaseRspInfo();
				if (!resI.isSuccess()) {
				    Res.toastErrCode(FastRenewActivity.this, resI);
				} else {
					double btBoxPrice = nRPrice.getData().getBtBoxPrice();
					List<GetNRPriceRsp.Data.PackagePrice> priceList = nRPrice.getData().getPkgPrices();
						Intent intent = new Intent(FastRenewActivity.this, AddMealDayAct.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("ORDER_PACK", mTrip);
						// The no-roam path sends a box price and a package price list instead of
						// the DATE_PRICE and CRBT_PRICE lists, so AddMealDayAct receives different
						// keys depending on the order type.
						bundle.putDouble("BT_BOX_PRICE", btBoxPrice);
						bundle.putSerializable("PKG_PRICE", (Serializable)priceList);
						intent.putExtras(bundle); 
					    startActivity(intent);
				}
			}
		});
	}
}
