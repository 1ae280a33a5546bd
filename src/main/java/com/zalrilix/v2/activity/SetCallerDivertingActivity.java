/*
 * Lets the user pick a call forwarding option from four radio rows, asks the server for the codes
 * that turn that option on and off, and offers to dial either one. Pressing OK starts a
 * ProgressOverlay whose onProgress maps the selected row to a type and sends a PUT with that type.
 * On success it fills numberMap with enable_number and disable_number. Only a non-empty map opens
 * showDialog, which is posted to the UI thread. Server errors become toasts looked up in
 * Res.networkErrCode.
 */
package com.zalrilix.v2.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.GetCallforwardNumber;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsFinishButton;
import com.zalrilix.v2.view.FormsRadioButtonLine4;

import java.util.HashMap;
import java.util.Map;

/**
 * 电话转移
 */
public class SetCallerDivertingActivity extends NavigationActivity implements View.OnClickListener{
	
	FormsRadioButtonLine4 radioButton;
	FormsFinishButton formsFinishButton;
    /**
     * Holds the two codes from the last successful reply, under enable_number and disable_number.
     * It is created anew on every OK press.
     */
    Map<String, String> numberMap;
    /**
     * Forward type sent to the server, derived from the selected radio row.
     */
    int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_caller_diverting);
		init();
	}
	public void init() {
		radioButton=(FormsRadioButtonLine4)findViewById(R.id.layout_radio);
		radioButton.setTextLeft(R.string.callFwdSetVip, R.string.callFwdSetSecretary,
				 R.string.call_set_com, R.string.call_set_null);
		radioButton.showImageDown();
		formsFinishButton=(FormsFinishButton)findViewById(R.id.bt_ok);
		formsFinishButton.setOnClickListener(this);
		formsFinishButton.setText(R.string.ok);
		type = 0 ;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			ProgressOverlay progressOverlay=new ProgressOverlay(this);
			progressOverlay.show("", new ProgressOverlay.OnProgressEvent(){

				@Override
				public void onProgress() {
					// Rows map in reverse order: a selected item of 0 gives type 3, and 3 gives
					// type 0.
					type = 3 - radioButton.getTextItem() ;
		    		numberMap = new HashMap<String, String>() ;
		    		
		            // The server host is chosen from the country code held by Engine.
		            String cc = Engine.getInstance().getCC();
              		String host = ReleaseConfig.getUrl(cc);
          			String url = host + "api/config/get_callforward_number";
          			String postdata = Request.getCallforwardNumber(type);
          			HttpConnector request = new HttpConnector();
          			String result = request.requestByHttpPut(url, postdata, null, true);
          			
          			// A null or empty reply ends here with no message and no dialog.
          			if(result != null && !result.equals("")){
          				GetCallforwardNumber rsp = Response.getCallforwardNumber(result);
                      if (rsp.getResponseInfo().isSuccess()) {
                     	 numberMap.put("enable_number", rsp.getData().getEnable_number()) ;
                     	 numberMap.put("disable_number", rsp.getData().getDisable_number()) ;
                      } else {
                          String msg = rsp.getResponseInfo().getMsg();
                          LOGManager.d(msg);
                          // ret 3 with error code 1 gets its own message and returns before the
                          // dialog check.
                          if (rsp.getResponseInfo().getRet() == 3 && rsp.getResponseInfo().getErrCode() == 1) {
                              Utils.showToast(SetCallerDivertingActivity.this, getResources().getString(R.string.callerDivertNote1));
                              return;
          				} else {
          					int ret, code;
          					ret = rsp.getResponseInfo().getRet();
          					code = rsp.getResponseInfo().getErrCode();
          		
          					// ret and code index a two-level message table, and both bounds are
          					// checked. For example, ret 2 with code 5 falls back to unknownNetErr
          					// when row 2 has fewer than six entries.
          					if (ret < Res.networkErrCode.length
          							&& code < Res.networkErrCode[ret].length) {
          						msg = getString(Res.networkErrCode[ret][code]);
          					} else {
          						msg = getString(R.string.unknownNetErr);
          					}
          		
          					Utils.showToast(SetCallerDivertingActivity.this, msg);
          				}		
                   }//if (rsp.getResponseInfo().isSuccess())
          				// After any failure the map is still empty, so no dialog appears.
          				if(numberMap.size() > 0){
          					// The dialog is built on the UI thread, so showDialog is posted there
          					// from the progress callback.
          					runOnUiThread(new Runnable(){
								@Override
								public void run() {
									showDialog();
								}
          					});
          					
          				}
          				
          				
          			}//if(result != null && !result)
					
					
				
				}
				
				});
			
			
			
			break;
		default:
			break;
		}
	}
	
	private void showDialog(){
		 new AlertDialog.Builder(this)  
	     .setTitle("呼转设置")  
	     .setItems(new String[]{"设置呼转","取消呼转"}, new DialogInterface.OnClickListener() {  

	        
			@Override  
	         public void onClick(DialogInterface dialog, int which) {  
	             
	            // which is the index in the items array: 0 dials the enable code and 1 the disable
	            // code. An empty code dials nothing.
	            switch (which) {  
	            case 0://设置呼转
	           	 if(numberMap.get("enable_number").length() > 0)
	                Utils.call(SetCallerDivertingActivity.this, numberMap.get("enable_number")); 
	                break;  
	            case 1://取消呼转
	           	 if(numberMap.get("disable_number").length() > 0)
	                Utils.call(SetCallerDivertingActivity.this, numberMap.get("disable_number")); 
	                break;  
	            default:  
	                break;  
	            }  
	        } 

	     })  
	     .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
	     
	     .show();  
	}
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_ldzjtx);
		getNavigationBar().hideRight();
		getNavigationBar().setLeftText(R.string.back);

	}
	@Override
	public void onLeftClick() {
		super.onLeftClick();
	}



}
