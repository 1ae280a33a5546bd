/*
 * Changes the login password. Save checks that the old, new and confirm fields are filled and that
 * new and confirm match. It then sends both passwords as MD5 digests through ChangeChallengeReq
 * inside a ProgressOverlay. On success it stores the password value returned by the server in both
 * SpUtil and Engine and closes; on failure it shows the response's error code through Res.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.ChangeChallengeReq;
import com.zalrilix.v2.net_interface.ChangeChallengeRsp;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsEditTextCentre;
import com.zalrilix.v2.view.FormsEditTextDown;
import com.zalrilix.v2.view.FormsEditTextUp;

public class ChangePswdAct extends NavigationActivity {

	FormsEditTextUp old_psd;
	FormsEditTextCentre new_psd;
	FormsEditTextDown confirm_psd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_change_password);
		init();
	}

	private void init() {
		// 原始密码
		old_psd = (FormsEditTextUp) findViewById(R.id.layout_old_psd);
		old_psd.setHintViewText(R.string.oldPswd);
		// All three fields use numeric password input, so passwords are digits only.
		old_psd.setNumberPasswordInputType();
		    
		// 新密码
		new_psd = (FormsEditTextCentre) findViewById(R.id.layout_new_psd);
		new_psd.setNumberPasswordInputType();
		new_psd.setHintViewText(R.string.newPswd);

		// 确认密码        
		confirm_psd = (FormsEditTextDown) findViewById(R.id.layout_conform_psd);
		confirm_psd.setNumberPasswordInputType();
		confirm_psd.setHintViewText(R.string.cfmPswd);

	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRightImg();
		getNavigationBar().setRightText(R.string.save);
		setTitle(R.string.tv_xgmm);
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// 判断内容是否为空
		if (old_psd.getText().toString().length() == 0) {
			showShortToast(getResources().getString(R.string.enterOldPswd));
		} else if (new_psd.getText().toString().length() == 0) {
			showShortToast(getResources().getString(R.string.enterNewPswd));
		} else {
			if (confirm_psd.getText().toString().length() == 0) {
				showShortToast(getResources().getString(R.string.enterCfmPswd));
				return;
			}
			// 判断两次输入的密码是否一致
			if (new_psd.getText().toString()
					.equals(confirm_psd.getText().toString())) {
				changePwd(old_psd.getText().toString(), new_psd.getText().toString());
			} else {
				showShortToast(getResources().getString(R.string.pswdMismatch));
			}
		}
	}

	private void changePwd(final String oldPassword, final String newPassword) {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				ChangeChallengeRsp rsp = ChangeChallengeReq.changeChallenge(
						ChangePswdAct.this, Utils.MD5(oldPassword),
						Utils.MD5(newPassword));
				// A null response shows nothing and leaves the screen open.
				if (rsp != null) {
					if (rsp.getBaseRsp().isSuccess()) {
						showShortToast(getResources().getString(
								R.string.modifyPswdSucc));
						// The returned value, not the typed new password, is stored, and it is
						// written to both SpUtil and Engine so the saved copy and the in-memory
						// copy stay equal.
						SpUtil.setLongPswd(rsp.getData().getPswd());
						Engine.getInstance().setLongPswd(rsp.getData().getPswd());
						finish();
					} else {
						Res.toastErrCode(ChangePswdAct.this, rsp.getBaseRsp());
					}

				}
			}
		});
	}

}
