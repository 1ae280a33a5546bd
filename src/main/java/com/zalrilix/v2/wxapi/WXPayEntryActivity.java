/*
 * Receives the WeChat SDK's payment callback and shows the outcome. onCreate and onNewIntent hand
 * the launching intent to the IWXAPI, which calls back onResp. On success it opens MyActivity and
 * closes; on failure it relabels the button and shows an error text.
 */
package com.zalrilix.v2.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.activity.BaseActivity;
import com.zalrilix.v2.activity.MyActivity;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.view.FormsFinishButton;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener{
	
	private IWXAPI api;
	
	TextView tvWxzfResp;
	FormsFinishButton fButton;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        
        api.handleIntent(getIntent(), this);
        
        init();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps later getIntent calls in step with the intent just handled
		// when this activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	private void init() {
		tvWxzfResp = (TextView) findViewById(R.id.tv_wxzf_resp);
		fButton = (FormsFinishButton) findViewById(R.id.layout_finish);
		fButton.setOnClickListener(this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LOGManager.d("onPayFinish, errCode = " + resp.errCode);
		// 5 = WeChat pay response
		if (resp.getType() == 5) {
			// Only error code 0 counts as success; any other code takes the failure branch.
			if(resp.errCode == 0) {
				//成功
				fButton.setVisibility(View.GONE);
				tvWxzfResp.setVisibility(View.GONE);
				Intent intent = new Intent(this, MyActivity.class);
        		// If MyActivity is already in the back stack, the activities above it are removed
        		// instead of a new copy being stacked.
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(intent);
				showLongToast(R.string.wx_pay_success);
				finish();
			} else {
				//失败
				fButton.setText(R.string.back);
				tvWxzfResp.setText(R.string.wx_pay_error);
				LOGManager.e(resp.errCode + resp.errStr);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The finish button is the only view given this listener.
		if(v == fButton) {
			finish();
		}
	}
}
