/*
 * Lists the message groups read from the message database and opens a chat screen for the tapped
 * group. onCreate loads the group list before initRootView wires the adapter and the click
 * listener. The adapter and onItemClick then index that same list by position.
 */
package com.zalrilix.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;

import java.util.List;

public class MsgGroupActivity extends NavigationActivity implements AdapterView.OnItemClickListener, TextWatcher {

	/**
	 * Filled once in onCreate and possibly null, which the adapter counts as an empty list.
	 */
	private List<ContactModel> groupList;

	private LayoutInflater layoutInflater;

	private EditText etSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_group);
		// Kept in a field so the adapter's getView can inflate a fresh row for every position.
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loaded before initRootView so the list is in place when the ListView first asks the
		// adapter for its count.
		groupList = ZalrilixMessageDBHelper.getInstance().getGroup();
		initRootView();
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.group);
	}

	private void initRootView() {
		etSearch = (EditText) findViewById(R.id.search_ed);
		etSearch.addTextChangedListener(this);
		ListView groupView = (ListView) findViewById(R.id.groupListView);
		GroupAdapter adapter = new GroupAdapter();
		groupView.setAdapter(adapter);
		groupView.setOnItemClickListener(this);
	}

	/**
	 * Row adapter over groupList in which row position equals list index, so getItemId just
	 * returns the position.
	 */
	class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list gives zero rows, so getView and onItemClick are never called for a
			// position on a null list.
			return groupList == null ? 0 : groupList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row shows the shared group icon and the group's name, with the travel-user
			// marker hidden.
			ContactModel groupItem = groupList.get(position);
			View view = layoutInflater.inflate(R.layout.contacts_item, null);
			ImageView contactImg = (ImageView) view.findViewById(R.id.contact_img);
			TextView contactName = (TextView) view.findViewById(R.id.contact_name);
			ImageView isTravelUser = (ImageView) view.findViewById(R.id.is_travel_user);
			isTravelUser.setVisibility(View.GONE);
			contactImg.setImageResource(R.drawable.group_icon);
			contactName.setText(groupItem.getGroupName());
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position indexes groupList directly, matching the adapter's one-to-one
		// mapping of rows to entries.
		ContactModel groupItem = groupList.get(position);
		if (groupItem != null) {
			Bundle bundle = new Bundle();
			// The group is passed as a serialized ContactModel under the key "contact".
			bundle.putSerializable("contact", groupItem);
			Intent intent = new Intent(this, ChatMsgListAct.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
