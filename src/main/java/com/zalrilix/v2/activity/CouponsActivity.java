/*
 * Lets the user enter a numeric coupon code, check it with the server, and hand the checked coupon
 * back to the caller. The check button sends the code in a PUT request to api/money/coupon under
 * the configured base URL, inside a progress overlay. On success the price, code and type are
 * stored in fields, and checkingOk swaps the input for a summary row and the apply button. Apply
 * returns those three fields with RESULT_OK; before a successful check they still hold their
 * defaults of null code and zero type and price.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.CheckCouponsRsp;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsEditText;
import com.zalrilix.v2.view.FormsFinishButton;

public class CouponsActivity extends NavigationActivity implements View.OnClickListener {

	FormsEditText layout_num;
	FormsArrawsRightButton layout_ok;
	FormsFinishButton layout_finish;
	FormsFinishButton layout_apply;

	String couponCode;
	int couponType;
	double couponPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_aoupons);
		init();
	}

	private void init() {
		layout_num = (FormsEditText) findViewById(R.id.layout_num);
		layout_num.setHintViewText(R.string.tv_aoupons_num);
		layout_num.setInPutType(InputType.TYPE_CLASS_NUMBER);

		layout_ok = (FormsArrawsRightButton) findViewById(R.id.layout_coupons);

		layout_finish = (FormsFinishButton) findViewById(R.id.layout_finish);
		layout_finish.setText(R.string.tv_aoupons_checking);
		layout_finish.setOnClickListener(this);
		layout_apply = (FormsFinishButton) findViewById(R.id.layout_finish2);
		layout_apply.setText(R.string.tv_aoupons_apply);
		layout_apply.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.coupons);
		getNavigationBar().setLeftText(R.string.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_finish:
			checkAoupons();
			break;
		case R.id.layout_finish2:
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putDouble("COUPON_MONEY", couponPrice);
			b.putString("COUPON_CODE", couponCode);
			b.putInt("COUPON_TYPE", couponType);
			intent.putExtras(b);
			CouponsActivity.this.setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	private void checkAoupons(){
		ProgressOverlay pOverlay = new ProgressOverlay(this);
		pOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				
				String user = Engine.getInstance().userName;
				String json2 = Request.checkAoupons(0, user, layout_num.getTextView());
				String url = Engine.getInstance().getCC();
				url = ReleaseConfig.getUrl(url);
				String url2 = new StringBuilder(String.valueOf(url)).append("api/money/coupon").toString();
				HttpConnector hClient = new HttpConnector();
				// A null result is treated as a network failure and only shows a toast; the stored
				// coupon fields keep their previous values.
				String result = hClient.requestByHttpPut(url2, json2, CouponsActivity.this, false);
				if (result == null) {
					Utils.showToast(CouponsActivity.this, getResources().getString(R.string.errorNetwork2));
				} else {
					CheckCouponsRsp guide = Response.getCheckAoupons(result);
					ResponseInfo resI = guide.getResponseInfo();
					if (resI.isRet()) {
						couponPrice = guide.getData().getCouponPrice();
						couponCode = guide.getData().getCouponCode();
						couponType = guide.getData().getCouponType();
						// The view changes in checkingOk are posted through the activity's handler
						// instead of being made directly inside this progress callback.
						handler.post(new Runnable() {
							@Override
							public void run() {
								checkingOk();
							}
						});
					} else {
						String str;
						String statusInfo = resI.getMsg();
						LOGManager.d(statusInfo);
						int iRetType = resI.getRet();
						int iErrorInfo = resI.getErrCode();
						// Server errors map to a message through a two-level table, indexed first
						// by ret and then by errCode. For example, ret 1 with errCode 3 uses
						// networkErrCode[1][3] when that row has more than three entries. Any
						// index past the end of a row falls back to the unknown-error message.
						if(iRetType < Res.networkErrCode.length && iErrorInfo < Res.networkErrCode[iRetType].length)
						{
							str = getString(Res.networkErrCode[iRetType][iErrorInfo]);					
						}
						else
						{
							str = getString(R.string.unknownNetErr);
						}
						showShortToast(str);
					}
				}
			}
		});
	}

	private void checkingOk() {
		if (layout_num.getTextView() != null) {
			layout_ok.setLeftText(couponCode);
			layout_ok.showRight2Text();
			// Type 0 is shown as an amount with the 元 suffix, for example 5.0元. Type 1 is shown as
			// a percentage: the price times 100, truncated to an int, so 0.8 gives 折80%. Any other
			// type leaves this text unchanged.
			if (couponType == 0) {
				layout_ok.setRight2Text(Double.toString(couponPrice)+"元");
			}else if (couponType == 1) {
				layout_ok.setRight2Text("折"+Integer.toString((int)(couponPrice*100))+"%");
			}
			layout_ok.hideImg();
		}
		hideKeyBoard();
		layout_num.setVisibility(View.GONE);;
		layout_ok.setVisibility(View.VISIBLE);
		layout_finish.setVisibility(View.GONE);
		layout_apply.setVisibility(View.VISIBLE);
	}

}
