/*
 * Creates a group chat from the contacts passed as "CONTACT_MODEL_LIST": onCreate lists the member
 * names, and the navigation bar's finish text triggers onRightClick. That method checks the typed
 * name, then inside a ProgressOverlay task PUTs the name and member numbers to the server, saves
 * the returned group locally and opens its chat. A failed server reply leaves this screen open
 * with an error toast.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建群组：给选中的联系人（"CONTACT_MODEL_LIST"）起群名，服务器建群（api/group/create）后进入群聊
 */
public class NewGroupSetAct extends NavigationActivity {

	private List<ContactModel> members;
	private EditText etName;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A required extra; the loop below reads it without a null check.
		members = (List<ContactModel>) getIntent().getSerializableExtra("CONTACT_MODEL_LIST");
		setContentView(R.layout.new_group_set);
		etName = (EditText) findViewById(R.id.et_group_name);
		StringBuilder names = new StringBuilder();
		for (ContactModel c : members) {
			// The separator goes only between names, so members A, B and C give "A、B、C".
			names.append(names.length() > 0 ? "、" : "").append(c.getName());
		}
		((TextView) findViewById(R.id.tv_members)).setText(names);
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.new_group);
		getNavigationBar().hideRightImg();
		setRightText(getString(R.string.finish));
	}

	@Override
	public void onRightClick() {
		final String name = etName.getText().toString().trim();
		if (name.length() == 0) {
			showShortToast(R.string.enter_group_name);
			return;
		}
		new ProgressOverlay(this).show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				ArrayList<ContactModel.TagNumber> numbers = new ArrayList<ContactModel.TagNumber>();
				List<String> nums = new ArrayList<String>();
				for (ContactModel c : members) {
					// Prefers the member's Zalrilix number and otherwise takes the first phone
					// number, so each member without one needs at least one phone number.
					ContactModel.TagNumber n = c.getZalrilixNumber() != null ? c.getZalrilixNumber() : c.getPhoneNumList().get(0);
					numbers.add(n);
					// The server gets the getNewNum form of each number, while the local group
					// keeps the TagNumber objects themselves.
					nums.add(n.getNewNum());
				}
				String url = ReleaseConfig.getUrl(Engine.getInstance().getCC()) + "api/group/create";
				String result = new HttpConnector().requestByHttpPut(url, Request.createGroup(name, nums), NewGroupSetAct.this, true);
				ResponseInfo info = Response.getResponseInfo(result);
				if (!info.isSuccess()) {
					Res.toastErrCode(NewGroupSetAct.this, info);
					return;
				}
				ContactModel group = new ContactModel();
				// Type 2 marks this contact as a group; its id is the "group_id" field of the
				// response data.
				group.setContactType(2);
				group.setGroupId(Response.getData(result, JsonObject.class).get("group_id").getAsString());
				group.setGroupName(name);
				group.setPhoneNumList(numbers);
				ZalrilixMessageDBHelper.getInstance().addGroup(group);
				Intent intent = new Intent(NewGroupSetAct.this, ChatMsgListAct.class);
				intent.putExtra("contact", group);
				startActivity(intent);
				// Finished so that Back from the chat skips this naming screen.
				finish();
			}
		});
	}
}
