/*
 * Renames a group on the server. The group id and expiry date come from the extras. The save
 * button on the navigation bar rejects an empty name; otherwise updataName sends a PUT request
 * from inside a progress overlay. On success, the new name is written into the local message
 * store, a broadcast goes to the group details receiver and the screen closes. On failure, the
 * response's ret and err codes are mapped to a message, and the screen stays open.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.UpdateGroupInfo;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.view.FormsEditText;

public class UpdateGroupActivity extends NavigationActivity {
	FormsEditText layout_ed;
	String groupId;
	String groupName;
	/**
	 * Sent back unchanged with the new name in the update request.
	 */
	String expireddate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_update_group);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			groupId = bundle.getString("group_id");
			groupName = bundle.getString("group_name");
			expireddate = bundle.getString("expireddate");
		}
		init();
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.updata_group_nick);
		navigationBar.setLeftText(R.string.back);
		navigationBar.setRightText(R.string.save);
		navigationBar.hideRightImg();
	}

	private void init() {
		layout_ed = (FormsEditText) findViewById(R.id.layout_ed);
	}

	@Override
	public void onRightClick() {
		// An empty name stops the save with a toast, and no request is sent.
		if (layout_ed.getTextView().length() == 0) {
			showShortToast(getResources().getString(R.string.enterGroupName));
			return;
		}
		updataName();
	}

	private void updataName() {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				String smc_loc;
				// The server host is the home address when logged in at home, otherwise the
				// roaming address.
				if (Engine.getInstance().homeLogin) {
					smc_loc = Engine.getInstance().getHomeSmcLoc();
				} else {
					smc_loc = Engine.getInstance().getRoamSmcLoc();
				}

				HttpConnector httpConnector = new HttpConnector();
				String url = "http://" + smc_loc + "/api/group/update";
				String postdata = Request.updateGroupInfo(groupId,
						layout_ed.getTextView(), expireddate);

				String httpResult = httpConnector.requestByHttpPut(url,
						postdata, UpdateGroupActivity.this, true);
				// A null or empty response is shown as a network error, and the screen stays open
				// for a retry.
				if (httpResult == null || httpResult.equals("")) {
					showShortToast(getResources().getString(
							R.string.errorNetwork2));
					return;
				}

				UpdateGroupInfo groupRsp = Response
						.getUpdateGroupInfo(httpResult);
				if (groupRsp.getResponseInfo().isRet()) {
					ZalrilixMessageDBHelper tDbHelper = ZalrilixMessageDBHelper
							.getInstance();
					// Writes the new name into the local message records for this group before the
					// broadcast is sent.
					tDbHelper.updateContext(groupId, "3",
							"from_type", "group_name", layout_ed.getTextView()
									.toString());

					showShortToast(getResources().getString(
							R.string.modifyGroupNameSucc));
					Intent intent = new Intent();
					intent.setAction("com.zalrilix.lifenumber.MessageGroupDetailsActReceiver");
					sendBroadcast(intent);
					UpdateGroupActivity.this.finish();
				} else {
					String strMsg = groupRsp.getResponseInfo().getMsg();
					LOGManager.d(strMsg);
					int retCode = groupRsp.getResponseInfo().getRet();
					int errCode = groupRsp.getResponseInfo().getErrCode();
					// ret selects the row and err the column of Res.networkErrCode. For example,
					// ret 1 and err 3 use entry [1][3] when both are in range; any other pair
					// shows the unknown-error text.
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
