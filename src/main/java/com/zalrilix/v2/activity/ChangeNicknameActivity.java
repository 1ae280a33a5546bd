/*
 * Edits either the user's nickname or mobile number, chosen by the TYPE extra, in one input field.
 * Save checks that the text is present and not too long, then sends the change through
 * UpdateUsrInfoReq inside a ProgressOverlay. On success it reloads user info from Engine,
 * broadcasts a profile-changed action and closes. On failure it turns the response's ret and error
 * codes into a message from Res.networkErrCode.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.UpdateUsrInfoReq;
import com.zalrilix.v2.net_interface.UpdateUsrInfoRsp;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.view.FormsEditText;

public class ChangeNicknameActivity extends NavigationActivity {

	FormsEditText layout_ed;
	TextView tv_top;
	/**
	 * 1 means nickname and 2 means mobile; any other value leaves the title and hint as the layout
	 * sets them, and save then sends nothing.
	 */
	int type;
	/**
	 * Read from the extras but not shown or used anywhere else in this screen.
	 */
	String nick_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_change_nickname);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			type = bundle.getInt("TYPE");
			nick_name = bundle.getString("NICK_NAME");
		}
		init();
	}

	private void init() {
		layout_ed = (FormsEditText) findViewById(R.id.layout_ed);
		tv_top = (TextView) findViewById(R.id.title);
		if (type == 1) {
			tv_top.setText(R.string.tv_change_nickname);
			layout_ed.setHintViewText(R.string.tv_input_nickname);
		}
		if (type == 2) {
			tv_top.setText(R.string.tv_change_mobile);
			layout_ed.setHintViewText(R.string.tv_input_nickmobile);
			// Mobile entry switches the field to the phone keypad.
			layout_ed.setInPutType(InputType.TYPE_CLASS_PHONE);
		}
	}

	@Override
	protected void initNavigationBar() {
		navigationBar.setLeftText(R.string.back);
		navigationBar.setRightText(R.string.save);
		navigationBar.hideRightImg();

	}

	@Override
	public void onRightClick() {
		String content = layout_ed.getTextView().toString();
		// getBytes uses the platform default charset, which on Android is UTF-8, so each Chinese
		// character counts as three bytes.
		byte[] data = content.getBytes();

		if (content.length() == 0) {
			showShortToast(getResources().getString(R.string.enterContent));
		} else if (content.length() > 6 && data.length > 12) {
			showShortToast(getResources().getString(R.string.contentTooLong));
		} else {
			if (type == 1) {
				updataNickname(content, null);
			}
			if (type == 2) {
				// The mobile number in Engine's cached personal info is set before the request is
				// made.
				Engine.getInstance().getUserInfo().getData()
						.getPersonal_info().setMobilePhone(content);
				updataNickname(null, content);
			}
		}
	}

	private void updataNickname(final String newNickName,
			final String mobile_phone) {

		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				UpdateUsrInfoRsp updataInfo = UpdateUsrInfoReq
						.updatePersonInfo(ChangeNicknameActivity.this,
								newNickName, null, mobile_phone);
				if (updataInfo.getResponseInfo().isRet()) {
					// Reloads the profile from the server so Engine holds the values just saved.
					Engine.getInstance().getUserInfoRequest(Engine.getInstance().getUserName(),
							ChangeNicknameActivity.this);

					Intent intent = new Intent();
					// Lets any screen registered for this action refresh its displayed profile.
					intent.setAction("com.zalrilix.lifenumber.onMyChanged");
					sendBroadcast(intent);

					showShortToast(getResources().getString(
							R.string.modifySucc));
					finish();
				} else {
					String strMsg = updataInfo.getResponseInfo().getMsg();
					LOGManager.d(strMsg);
					int retCode = updataInfo.getResponseInfo().getRet();
					int errCode = updataInfo.getResponseInfo().getErrCode();
					// A known code pair picks a string from the two-level table, e.g. ret 2 and
					// err 5 use row 2, column 5; a pair outside the table falls back to the
					// unknown-network-error text.
					if (retCode < Res.networkErrCode.length
							&& errCode < Res.networkErrCode[retCode].length) {
						strMsg = getString(Res.networkErrCode[retCode][errCode]);
					} else {
						strMsg = getString(R.string.unknownNetErr);
					}
					showShortToast(strMsg);
				}
			}
		});
	}
}
