/*
 * Verifies a phone number with an SMS code and then logs the user in. The number comes from the
 * USER_NAME extra. The repeat button asks the server to send a code and, on success, starts a
 * 60-second countdown that locks the button. The next button submits the typed code. A successful
 * verify writes the returned user name and password to Engine and SpUtil before loginProcess reads
 * the password back from SpUtil. Only when loginProcess returns true does the screen open the home
 * page and finish.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetCommStatusRsp;
import com.zalrilix.v2.net_interface.GetVerifyCodeReq;
import com.zalrilix.v2.net_interface.GetVerifyCodeRsp;
import com.zalrilix.v2.net_interface.LoginRsp;
import com.zalrilix.v2.net_interface.VerifyReq;
import com.zalrilix.v2.net_interface.VerifyRsp;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.UrlUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsFinishButton;

/**
 * 短信验证
 * 
 */
public class VerifyByPhoneAct extends NavigationActivity implements View.OnClickListener{

	/**
	 * Declared as a TextView but bound to the EditText ed_auth_code, so only getText is used on
	 * it.
	 */
	TextView ed_auth_num;
	TextView tv_num;
	FormsFinishButton bt_next;
	Button bt_repeat;
	/**
	 * Phone number from the USER_NAME extra, or null if the intent had no extras; it is displayed,
	 * sent when requesting a code and sent again with the code.
	 */
	String user_name;
	/**
	 * Copied from the input before the progress callback runs, so the callback reads this field.
	 */
	String auth_num;
	private TimeCount time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_verify_by_phone);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			user_name = bundle.getString("USER_NAME");
		}
		init();
	}

	private void init() {
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_num.setText(user_name);
		ed_auth_num = (EditText)findViewById(R.id.ed_auth_code);
		bt_next = (FormsFinishButton)findViewById(R.id.bt_next);
		bt_next.setText(R.string.ok);
		bt_next.setOnClickListener(this);
		bt_repeat = (Button)findViewById(R.id.bt_repeat);
		bt_repeat.setText("点击获取");
		bt_repeat.setOnClickListener(this);
		// 60000 ms in total with 1000 ms ticks locks the repeat button for about a minute.
		time = new TimeCount(60000, 1000);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_repeat:
			getAuthCode();
			break;
		case R.id.bt_next:
			gotoVerify();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initNavigationBar() {
		setTitle("验证");
	}
	
	private void getAuthCode() {
		ProgressOverlay overlay = new ProgressOverlay(this);
		overlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				GetVerifyCodeRsp rsp = GetVerifyCodeReq.getVerifyCode(
						VerifyByPhoneAct.this, user_name);
				if (!rsp.getResponseInfo().isSuccess()) {
					Res.toastErrCode(VerifyByPhoneAct.this, rsp.getResponseInfo());
				} else {
					// The countdown starts only on success, so a failed request leaves the button
					// enabled for another try.
					time.start();
				}
			}
		});
	}
	
	private void gotoVerify() {
		auth_num = ed_auth_num.getText().toString();
		// An empty code never reaches the server; only a toast is shown.
		if (TextUtils.isEmpty(auth_num)) {
			Utils.showToast(this,
					getResources().getString(R.string.enterCorrectAuthCode));
		} else {
			ProgressOverlay overlay = new ProgressOverlay(this);
			overlay.show("", new ProgressOverlay.OnProgressEvent() {
				@Override
				public void onProgress() {
					VerifyRsp rsp = VerifyReq.verify(VerifyByPhoneAct.this,
							user_name, auth_num, 0);
					if (rsp.getBaseRsp().isSuccess()) {
						Engine.getInstance().setUserName(
								rsp.getData().getUserName());
						Engine.getInstance().setLongPswd(
								rsp.getData().getPassword());
						// The password must be stored here first, because loginProcess reads it
						// back with SpUtil.getLongPswd.
						SpUtil.setLongPswd(rsp.getData().getPassword());
						SpUtil.setUserName(rsp.getData().getUserName());
						// On false (no reply, rejected login or missing roaming address) the user
						// stays on this screen.
						if (loginProcess(Engine.getInstance().getUserName())) {
							// CLEAR_TOP brings HomePageActivity forward and drops any activities
							// above it in the stack.
							openActivity(HomePageActivity.class,Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Engine.getInstance().tryToStartNR(VerifyByPhoneAct.this);
							finish();
						}
					} else {
						Res.toastErrCode(VerifyByPhoneAct.this, rsp.getBaseRsp());
					}
				}
			});
		}
	}
	
	/**
	 * 登录成功后sim附近的信息更新
	 * @param strUsrName
	 */
	private boolean loginProcess(String strUsrName) {

		// Logs in at the URL chosen for Engine's country code. On success it starts contact sync,
		// the user-info request, message receiving and profile sync, then loads the home or
		// roaming profile.
		GetCommStatusRsp rsp = null;
		boolean isSuc = false;
		String cc = Engine.getInstance().getCC();
		String ip = ReleaseConfig.getUrl(cc);
		String strPswd = SpUtil.getLongPswd(this);
		final LoginRsp login = Engine.getInstance().loginRequest(ip, strUsrName, strPswd,this);
		
		// A null reply is treated as a network error and yields false.
		if (login == null) {
			Utils.showToast(this,getResources().getString(R.string.errorNetwork2));
		} else {
			if (login.getBaseRsp().isSuccess()) {
				Engine.getInstance().isLogIn = true;
				SpUtil.setCC(Engine.getInstance().getCC());
				Engine.getInstance().syncContactThread();
				Engine.getInstance().getUserInfoRequest(Engine.getInstance().getUserName(), this);
				Engine.getInstance().receiveMessages();
				rsp = Engine.getInstance().getCommStatusRequest(this, ip);
				Engine.getInstance().syncProfilesThread(rsp);
				LOGManager.d("login成功");
				// A home login loads the home profile for the SIM's MCC and MNC. Otherwise the
				// roaming profile is loaded and a second login is made to the roaming server.
				if (Engine.getInstance().homeLogin) {
					Engine.getInstance().getHomeProfileFromDB(Engine.getInstance().getSimMcc(), Engine.getInstance().getSimMnc());
				} else {
					Engine.getInstance().getRoamProfileFromDB(Engine.getInstance().getSimMcc(), Engine.getInstance().getSimMnc());
					String strRoamGlmsIp = Engine.getInstance().getRoamGlmsLoc();
					// With no roaming address the method returns false, even though isLogIn was
					// already set to true above.
					if (strRoamGlmsIp == null || strRoamGlmsIp.equals("")) {
						
						LOGManager.e("没有获取到漫游地配置信息");
						return isSuc;
					}
					
						// The reply of this second login is not checked, so it does not change the
						// return value.
						Engine.getInstance().loginRequest(UrlUtil.makeUrl(strRoamGlmsIp), Engine.getInstance().userName, strPswd,null);
				}
				
				// Both branches return true; a non-empty last-login message only adds a system
				// alert.
				if (TextUtils.isEmpty(login.getData().getLastLoginInfo())) {
					isSuc = true;
				} else {
					
					// The alert is posted to the UI thread and shown with the application context.
					this.runOnUiThread(new Runnable() {
						public void run() {
							Engine.getInstance().showSysAlert(
									VerifyByPhoneAct.this.getApplication(),
									"提示", login.getData().getLastLoginInfo(),
									"关闭");
						}
					});
					isSuc = true;
				}

			} else {
				Engine.getInstance().isLogIn = false;
				LOGManager.d("login失败");
			}
		}

		return isSuc;
	}
	
	
	/**
	 * While running, the timer keeps the repeat button disabled with a seconds label; when it
	 * finishes, the button is enabled again with the repeat text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_repeat.setText(R.string.repeat_auth_code);
			bt_repeat.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bt_repeat.setEnabled(false);
			// Integer division floors the seconds, e.g. 42500 ms left shows (42).
			bt_repeat.setText(getString(R.string.repeat_auth_code_1) + "("
					+ millisUntilFinished / 1000 + ")");
		}
	}
	
}
