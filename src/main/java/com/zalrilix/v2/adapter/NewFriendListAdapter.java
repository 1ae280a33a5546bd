/*
 * Binds a list of NewFriendInfo to rows showing nickname and number; the list is held by
 * reference, so the caller's changes show after notifyDataSetChanged.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.NewFriendInfo;

import java.util.List;

/**
 * 新朋友列表：昵称与号码
 */
public class NewFriendListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NewFriendInfo> list;

	public NewFriendListAdapter(Context context, List<NewFriendInfo> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Android passes back old rows as convertView, so both text fields are set on every call
		// to replace the old row's text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_friend_item, null);
		}
		NewFriendInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getNickName());
		((TextView) convertView.findViewById(R.id.tv_num)).setText(info.getNumber());
		return convertView;
	}
}
