/*
 * Shows what is left on one trip order (days, data and international call minutes) and lets the
 * user buy more of one. The order arrives as the serialized "ORDER_PACK" extra, and its fields are
 * copied out in onCreate. init configures three rows and setTexts fills them, marking low balances
 * in the warning colour. A tap stores a reorder type in reorder_type, and getReorderPrice then
 * requests prices for that type and opens the matching purchase screen, passing the order and the
 * price list.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.OrderQuery;
import com.zalrilix.v2.response.GetReorderPrice;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightCentreBt;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class RenewActivity extends NavigationActivity implements View.OnClickListener{
	private String beginDate;
	private String endDate;
	private String remainData;
	private String remainVoice;
	private String remainIddVoice;
	private FormsArrawsRightCentreBt layout_two;
	private FormsArrawsRightUpBt layout_one;
	private FormsArrawsRightDownBt layout_four;
	/**
	 * Stays 0 if date parsing fails in setTexts, and the row then reads 0 days in the warning
	 * colour.
	 */
	private int remainDays;
	/**
	 * 1 = days, 2 = data, 3 = the layout_four call row, 4 = layout_three; set in onClick just
	 * before the request that reads it.
	 */
	private int reorder_type;
	private List<GetReorderPrice.Data.DataPrice>	dataList = new ArrayList<GetReorderPrice.Data.DataPrice>();
	private List<GetReorderPrice.Data.VoicePrice> voicList = new ArrayList<GetReorderPrice.Data.VoicePrice>();
	private OrderQuery.SuborderList mTrip;
	private String mcc;
	private String mnc;
	private String trip_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_renew);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// If the activity starts without extras, mTrip and the copied fields stay null.
			mTrip = (OrderQuery.SuborderList)bundle.getSerializable("ORDER_PACK");
			beginDate = mTrip.getBegin_date();
			endDate = mTrip.getEnd_date();
			// 定义为字符串类型 直接在界面显示使用
			remainData = mTrip.getRemaindata();
			remainVoice = mTrip.getLocal_voice();
			remainIddVoice = mTrip.getIdd_voice();
			mcc = mTrip.getMcc();
			mnc = mTrip.getMnc();
			trip_id = mTrip.getSuborderid();
		}
		init();
	}
	
	@SuppressLint("ResourceAsColor")
	private void init() {
		layout_one = (FormsArrawsRightUpBt) findViewById(R.id.layout_one);
		layout_one.hideCentreText();
		layout_one.setLeftText(R.string.renewfeeDays);
		layout_one.showRightText();
		layout_one.setRightTextColor(R.color.msg_title);
		layout_one.setOnClickListener(this);
		
		layout_two = (FormsArrawsRightCentreBt) findViewById(R.id.layout_two);
		layout_two.hideCentreText();
		layout_two.setLeftText(R.string.renewfeeDataFlow);
		layout_two.showRightText();
		layout_two.setRightTextColor(R.color.msg_title);
		layout_two.setOnClickListener(this);
		
		
		layout_four = (FormsArrawsRightDownBt) findViewById(R.id.layout_four);
		layout_four.hideCentreText();
		layout_four.setLeftText(R.string.renewfeecalls);
		layout_four.showRightText();
		layout_four.setRightTextColor(R.color.msg_title);
		layout_four.setOnClickListener(this);
		setTexts();
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_renew);
		getNavigationBar().setLeftText(R.string.back);
		getNavigationBar().hideRight();
	}
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.layout_one:
			// Each branch sets the type before calling getReorderPrice, because the request and
			// the result switch both read the field and take no argument.
			reorder_type = 1;
			getReorderPrice();
			break;
		case R.id.layout_two:
			reorder_type = 2;
			getReorderPrice();
			break;
		case R.id.layout_three:
			reorder_type = 4;
			getReorderPrice();
			break;
		case R.id.layout_four:
			reorder_type = 3;
			getReorderPrice();
			break;
			default:
			break;
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void setTexts(){
		try {
			// When Utils.OrderTime from today to beginDate is at most 1, the count runs from today
			// to endDate; otherwise it runs over the whole trip from beginDate to endDate.
			if(Utils.OrderTime(Utils.GetDate(0, "yyyy-MM-dd"),beginDate) <= 1)
				remainDays = Utils.OrderTime(Utils.GetDate(0, "yyyy-MM-dd"), endDate);
			else
				remainDays = Utils.OrderTime(beginDate, endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		layout_one.setRightText((new StringBuilder(Integer.toString(remainDays)).append(getString(R.string.day)).toString()));
		// Three or fewer remaining days switches the text to the warning colour.
		if(remainDays <= 3){
			layout_one.setRightTextColor(R.color.msg_balance_tv);
		}

		layout_two.setRightText(mTrip.getRemaindata() + "M");
		// The data value is parsed as a number only when non-empty; 20 or less is marked low, for
		// example 15.5 shows "15.5M" in the warning colour. Double.valueOf throws
		// NumberFormatException on non-numeric text.
		if(!TextUtils.isEmpty(remainData) && (Double.valueOf(remainData) <= 20.0))
			layout_two.setRightTextColor(R.color.msg_balance_tv);
		layout_four.setRightText((new StringBuilder(String.valueOf(mTrip.getRemainvoice_idd())).append(getString(R.string.min)).toString()));
		// The limit of 10 is checked against remainIddVoice, which is taken from getIdd_voice,
		// while the text above shows getRemainvoice_idd.
		if(!TextUtils.isEmpty(remainIddVoice) && (Double.valueOf(remainIddVoice) <= 10.0))
			layout_four.setRightTextColor(R.color.msg_balance_tv);
		
	}

	private void getReorderPrice(){
		ProgressOverlay po = new ProgressOverlay(this);
		po.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				
				String username = Engine.getInstance().getUserName();
				// The request body carries user, network codes (mcc/mnc), the reorder type and the
				// sub-order id; the server address depends on the engine's CC.
				String data = Request.reorderPrice(username, mcc, mnc, reorder_type, trip_id); 
				String cc = Engine.getInstance().getCC();
				String host = ReleaseConfig.getUrl(cc);
				String urls = host + "api/operator/get_reorder_price";
				HttpConnector con = new HttpConnector();
				String httpResult = con.requestByHttpPut(urls, data,RenewActivity.this,false);
				// A null reply means the PUT failed, and only a network error toast is shown.
				if (httpResult == null) {
					Utils.showToast(
							RenewActivity.this,
							getResources().getString(R.string.errorNetwork2));
				} else {
					GetReorderPrice getPrice = Response
							.getReorderPrice(httpResult);
					ResponseInfo resp = getPrice.getResponseInfo();
					// On a failed response, Res.toastErrCode reports the server's error instead of
					// opening a screen.
					if (resp.isSuccess()) {
						switch(reorder_type){
						case 1:
							// Types 1 and 2 both use the data price list but open different
							// screens, under the keys "DATE_PRICE" and "DATA_PRICE".
							dataList = getPrice.getData().getDataPrices();
							if(dataList == null){
								LOGManager.e("没有获取到对应的价格包");
							}else{
								Intent intent = new Intent(RenewActivity.this,AddMealDayAct.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("ORDER_PACK", mTrip);
								bundle.putSerializable("DATE_PRICE", (Serializable)dataList);
								intent.putExtras(bundle);
								startActivity(intent);
							}
							break;
						case 2:
							dataList = getPrice.getData().getDataPrices();
							if(dataList == null){
								LOGManager.e("没有获取到对应的价格包");
							}else{
								Intent intent = new Intent(RenewActivity.this,AddFlowDataActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("ORDER_PACK", mTrip);
								bundle.putSerializable("DATA_PRICE", (Serializable)dataList);
								intent.putExtras(bundle);
								startActivity(intent);
							}
							break;
						case 3:
							// Types 3 and 4 open the same call-time screen with the voice price
							// list and tell it apart by the "TYPE" extra.
							voicList = getPrice.getData().getVoicePrices();
							if(voicList == null){
								LOGManager.e("没有获取到对应的价格包");
							}else{
								Intent intent = new Intent(RenewActivity.this,AddLocalCallTimeAct.class);
								Bundle bundle = new Bundle();
								bundle.putInt("TYPE", 3);
								bundle.putSerializable("ORDER_PACK", mTrip);
								bundle.putSerializable("VOIC_PRICE", (Serializable)voicList);
								intent.putExtras(bundle);
								startActivity(intent);
							}
							break;
						case 4:
							voicList = getPrice.getData().getVoicePrices();
							if(voicList == null){
								LOGManager.e("没有获取到对应的价格包");
							}else{
								Intent intent = new Intent(RenewActivity.this,AddLocalCallTimeAct.class);
								Bundle bundle = new Bundle();
								bundle.putInt("TYPE", 4);
								bundle.putSerializable("ORDER_PACK", mTrip);
								bundle.putSerializable("VOIC_PRICE", (Serializable)voicList);
								intent.putExtras(bundle);
								startActivity(intent);
							}
							break;
						default:
							break;
						}
					}else{
						Res.toastErrCode(RenewActivity.this, resp);
					}
				}
			}
		});
	}
}
