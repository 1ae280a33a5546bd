/*
 * Form for creating or changing a shipping address. onCreate picks the mode from whether any
 * extras arrived: with extras it edits the "SHIPMENT_INFO" address, and without them it starts
 * from an empty ShipmentInfo and blank fields. The region is picked in SelectRegionAct (request
 * code 1) instead of typed, and it is held as three strings. Saving from the right navigation text
 * checks each field, copies the values into the address and sends it in a one-element list to
 * UpdateUsrInfoReq.updateShipmentInfo. On success it refreshes user info, broadcasts the
 * shipment-changed action, returns the address as the result and finishes.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;
import com.zalrilix.v2.net_interface.UpdateUsrInfoReq;
import com.zalrilix.v2.net_interface.UpdateUsrInfoRsp;
import com.zalrilix.v2.view.SelectRegionAct;

import java.util.ArrayList;
import java.util.List;

public class ShipAddrEditAct extends NavigationActivity implements View.OnClickListener{
	private EditText etRecipient, etPhone, etZipCode, etAddr;
	private TextView tvDistrict;
	private RelativeLayout btnSelAddr;
	/**
	 * Region parts. They come from the passed address, are "" for a new one, or come from
	 * SelectRegionAct's result.
	 */
	private String strState, strCity, strCounty;
	private String strRecipient, strPhone, strZipCode, strAddr;
	private GetUsrInfoRsp.ShipmentInfo shipAddr;
	/**
	 * Either SHIP_ADDR_CHANGE or SHIP_ADDR_NEW. It chooses the title and which result intent is
	 * built after saving.
	 */
	private String status;
	public static final String SHIP_ADDR_CHANGE = "change";
	public static final String SHIP_ADDR_NEW = "new";
	/**
	 * Payload for the update call. setAddress clears and refills it, so each save sends only the
	 * current address.
	 */
	private List <GetUsrInfoRsp.ShipmentInfo> list = new ArrayList<GetUsrInfoRsp.ShipmentInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Any extras bundle selects change mode, even before the address inside it is checked.
			status = SHIP_ADDR_CHANGE;
			shipAddr = (GetUsrInfoRsp.ShipmentInfo) b.getSerializable("SHIPMENT_INFO");
			if (shipAddr != null) {
				strState = shipAddr.getState();
				strCity = shipAddr.getCity();
				strCounty = shipAddr.getCounty();
				strRecipient = shipAddr.getConsignee();
				strPhone = shipAddr.getPhoneNum();
				strAddr = shipAddr.getAddress();
				strZipCode = shipAddr.getPostalCode();
			}
		} else {
			status = SHIP_ADDR_NEW;
			shipAddr = new GetUsrInfoRsp.ShipmentInfo();
			strState = "";
			strCity = "";
			strCounty = "";
			strRecipient = "";
			strPhone = "";
			strAddr = "";
			strZipCode = "";
		}		
		// The field strings are filled before setContentView and init, because init writes them
		// into the views.
		setContentView(R.layout.ship_addr_edit);
		init();
	}
	
	@SuppressLint("ResourceAsColor")
	private void init() {
		etRecipient = (EditText) findViewById(R.id.etRecipient);
		etRecipient.setHint(R.string.name);
		etRecipient.setText(strRecipient);
		
		etPhone = (EditText) findViewById(R.id.etPhone);
		etPhone.setHint(R.string.phone_num);
		etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		etPhone.setText(strPhone);
		
		etZipCode = (EditText) findViewById(R.id.etZipCode);
		etZipCode.setHint("邮编");
		etZipCode.setInputType(InputType.TYPE_CLASS_PHONE);
		etZipCode.setText(strZipCode);
		
		btnSelAddr = (RelativeLayout) findViewById(R.id.btnSelAddr);
		btnSelAddr.setOnClickListener(this);
		
		tvDistrict = (TextView) findViewById(R.id.tvAddr);
		tvDistrict.setHint("地区");
		// The region line is left empty, showing its hint, only when all three parts are empty.
		// Otherwise the parts are joined like "A/B/C".
		if (!(strState.equals("") && strCity.equals("") && strCounty.equals(""))) {
			tvDistrict.setText(strState+"/"+strCity+"/"+strCounty);
		}
		
		etAddr = (EditText) findViewById(R.id.etAddr);		
		etAddr.setHint(R.string.tv_jd);
		etAddr.setText(strAddr);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSelAddr:
			gotoSelectRegion();
			break;
		default:
			break;
		}		
	}

	@Override
	protected void initNavigationBar() {
		if (status.equals(SHIP_ADDR_CHANGE)) {
			setTitle(R.string.modifyAddr);
		} else {
			setTitle(R.string.tv_add_address);
		}
		
		getNavigationBar().hideRightImg();
		getNavigationBar().setRightText(R.string.save);
	}
			
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			Bundle b = data.getExtras();
			if(b != null) {
				// Code 1 matches gotoSelectRegion. AREA is display text and is shown as is, while
				// STATE, CITY and COUNTY are kept separately for saving.
				if (requestCode == 1) {
					String str = b.getString("AREA");
					tvDistrict.setText(str);
					strState = b.getString("STATE");
					strCity = b.getString("CITY");
					strCounty = b.getString("COUNTY");
				}
			}
		}
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		setAddress();		
	}
	
	private void setAddress() {
		// Checks run in form order and stop at the first empty field with that field's prompt, so
		// one message shows per tap.
		if( etRecipient.getText().length() < 1) {
			showShortToast(getResources().getString(R.string.enterConsigneeName));
			return;
		}
		if(etPhone.getText().length() < 1) {
			showShortToast(getResources().getString(R.string.enterPhoneNum1));
			return;
		}
		if(etZipCode.getText().length() < 1) {
			showShortToast(getResources().getString(R.string.enterZipCode));
			return;
		}
		// This check looks at the displayed region text, which is non-empty once a region has been
		// loaded or picked.
		if(tvDistrict.getText().length() < 1) {
			showShortToast(getResources().getString(R.string.selAdministrativeDivision));
			return;
		}
		if(etAddr.getText().length() < 1) {
			showShortToast(getResources().getString(R.string.enterConsigneeAddr));
			return;
		}
		shipAddr.setConsignee(etRecipient.getText().toString());
		shipAddr.setPhoneNum(etPhone.getText().toString());	
		shipAddr.setPostalCode(etZipCode.getText().toString());
		// The region parts are saved from the held strings, not parsed from the displayed text.
		shipAddr.setState(strState);
		shipAddr.setCity(strCity);
		shipAddr.setCounty(strCounty);
		shipAddr.setAddress(etAddr.getText().toString());
		list.clear();
		list.add(shipAddr);
		updateShipmentInfo();
	}
	
	private void updateShipmentInfo() {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				UpdateUsrInfoRsp rsp = UpdateUsrInfoReq.updateShipmentInfo(ShipAddrEditAct.this, list);
				if (!rsp.getResponseInfo().isSuccess()) {
					// Res.toastErrCode builds the failure message from the whole response info.
					Res.toastErrCode(ShipAddrEditAct.this, rsp.getResponseInfo());
				} else {
					showShortToast("更新快递地址成功");
					// 重新获取用户信息
					Engine.getInstance().getUserInfoRequest(Engine.getInstance().getUserName(), ShipAddrEditAct.this);
					Intent intent = new Intent();
					intent.setAction("com.zalrilix.lifenumber.onShipmentInfoChanged");
					sendBroadcast(intent);
					// Both branches return the saved address under "SHIPMENT_INFO" with RESULT_OK,
					// and they differ only in the class set on the intent. ShipAddrDetailAct reads
					// the address back in onActivityResult for request code 10.
					if (status.equals(SHIP_ADDR_CHANGE)) {
						Intent intent1 = new Intent(ShipAddrEditAct.this,ShipAddrDetailAct.class);
						Bundle b = new Bundle();
						b.putSerializable("SHIPMENT_INFO", shipAddr);
						intent1.putExtras(b);
						setResult(RESULT_OK, intent1);
					} else {
						Intent intent1 = new Intent(ShipAddrEditAct.this, SettlementInfoActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("SHIPMENT_INFO", shipAddr);
						intent1.putExtras(b);
						setResult(RESULT_OK, intent1);
					}
					finish();
				}
			}
		});	
	}
	
	private void gotoSelectRegion() {
		Intent intent = new Intent(this, SelectRegionAct.class);
		startActivityForResult(intent, 1);
	}
}
