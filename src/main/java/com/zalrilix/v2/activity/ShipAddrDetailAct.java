/*
 * Shows one shipping address passed in under the "SHIPMENT_INFO" extra and lets the user edit or
 * delete it. The right navigation text opens ShipAddrEditAct with request code 10, and
 * onActivityResult redraws the fields from the address that screen returns. Deleting sends the
 * address to UpdateUsrInfoReq.delShipmentInfo inside a ProgressOverlay. On success it asks the
 * Engine for fresh user info, broadcasts the shipment-changed action that the address list screens
 * listen for, and closes.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;
import com.zalrilix.v2.net_interface.UpdateUsrInfoReq;
import com.zalrilix.v2.net_interface.UpdateUsrInfoRsp;
import com.zalrilix.v2.util.LOGManager;

import java.util.ArrayList;
import java.util.List;

public class ShipAddrDetailAct extends NavigationActivity implements View.OnClickListener{
	/**
	 * The address on screen. It is replaced by the edited copy when ShipAddrEditAct returns, and
	 * it is the object sent when deleting or editing again.
	 */
	private GetUsrInfoRsp.ShipmentInfo shipAddr;
	private TextView tvRecipient, tvPhone, tvZipCode, tvAddrDetail, tvDelShipAddr, tvDistrict;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ship_addr_detail);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			shipAddr = (GetUsrInfoRsp.ShipmentInfo) b.getSerializable("SHIPMENT_INFO");
			// init binds every view, so the views stay unbound when no address arrives.
			if (shipAddr != null) {
				init();
			}
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10, the one onRightClick uses, is handled; other results are ignored.
		if (RESULT_OK == resultCode) {
			Bundle b = data.getExtras();
			if(b != null && requestCode == 10) {
				shipAddr = (GetUsrInfoRsp.ShipmentInfo) b.getSerializable("SHIPMENT_INFO");
				tvRecipient.setText(shipAddr.getConsignee());
				tvPhone.setText(shipAddr.getPhoneNum());
				tvZipCode.setText(shipAddr.getPostalCode());
				// Joins the region parts with slashes: state "A", city "B" and county "C" give
				// "A/B/C".
				String strDistrict = shipAddr.getState() +"/"+ shipAddr.getCity()+"/"+ shipAddr.getCounty();
				tvDistrict.setText(strDistrict);
				tvAddrDetail.setText(shipAddr.getAddress());
			}
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void init() {
		tvRecipient = (TextView)findViewById(R.id.tvRecipient);		
		tvRecipient.setText(shipAddr.getConsignee());
		
		tvPhone =  (TextView)findViewById(R.id.tvPhone);	
		tvPhone.setText(shipAddr.getPhoneNum());
		
		tvZipCode =  (TextView)findViewById(R.id.tvZipCode);	
		tvZipCode.setText(shipAddr.getPostalCode());
		
		tvDistrict = (TextView)findViewById(R.id.tvAddr);
		String strDistrict = shipAddr.getState() +"/"+ shipAddr.getCity()+"/"+ shipAddr.getCounty();
		tvDistrict.setText(strDistrict);
		
		tvAddrDetail = (TextView)findViewById(R.id.tvAddrDetail);
		tvAddrDetail.setText(shipAddr.getAddress());
		tvDelShipAddr = (TextView)findViewById(R.id.tvDelShipAddr);
		tvDelShipAddr.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_address);
		getNavigationBar().hideRightImg();
		getNavigationBar().setRightText(R.string.modify);
		
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		Intent intent = new Intent(this, ShipAddrEditAct.class);
		Bundle b = new Bundle();
		b.putSerializable("SHIPMENT_INFO", shipAddr);
		intent.putExtras(b);
		// Code 10 ties the edit result back to onActivityResult.
		startActivityForResult(intent, 10);
	}

	@Override
	public void onClick(View v) {
		if(v == tvDelShipAddr){
			delShipmentInfo();
		}
	}
	private void delShipmentInfo(){
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				// The delete call takes a list, so the single address is wrapped in a one-element
				// list.
				List <GetUsrInfoRsp.ShipmentInfo> list = new ArrayList<GetUsrInfoRsp.ShipmentInfo>();
				list.add(shipAddr);
				UpdateUsrInfoRsp rsp = UpdateUsrInfoReq.delShipmentInfo(ShipAddrDetailAct.this, list);
				if (!rsp.getResponseInfo().isSuccess()) {
					String string = rsp.getResponseInfo().getMsg();
					LOGManager.d(string);
					int ret = rsp.getResponseInfo().getRet();
					int errCode = rsp.getResponseInfo().getErrCode();
					// The server's ret and errCode index a two-level table of message resources.
					// For example, ret 1 with errCode 2 picks networkErrCode[1][2] when that row
					// and column exist; otherwise the generic unknown-error text is shown.
					if ( ret < Res.networkErrCode.length && errCode < Res.networkErrCode[ret].length) {
						string = getString(Res.networkErrCode[ret][errCode]);
					} else {
						string = getString(R.string.unknownNetErr);
					}
					showShortToast(string);
				} else {
					showShortToast("删除快递地址成功");
					// 重新获取用户信息
					Engine.getInstance().getUserInfoRequest(Engine.getInstance().getUserName(), ShipAddrDetailAct.this);
					Intent intent = new Intent();
					intent.setAction("com.zalrilix.lifenumber.onShipmentInfoChanged");
					sendBroadcast(intent);
					finish();
				}
			}
		});	
	}
}
