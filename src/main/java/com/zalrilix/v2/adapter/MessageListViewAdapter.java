/*
 * Adapts the current conversation's TraMessage list to chat rows. The list field is static, so
 * whichever constructor or setList call ran last decides what every reader of
 * MessageListViewAdapter.list sees. Each row shows the time, the sender, a content line chosen by
 * message kind, and a send status.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.secure.AESUtils;
import com.zalrilix.v2.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面的消息列表；当前会话的消息放在静态的 list 中，消息详情等界面按位置读取
 */
public class MessageListViewAdapter extends BaseAdapter {

	/**
	 * Assigned, not copied, by the constructor and by setList, so it is the same list object the
	 * caller passed in.
	 */
	public static List<TraMessage> list = new ArrayList<TraMessage>();

	private LayoutInflater inflater;

	public MessageListViewAdapter(Context context, List<TraMessage> messages) {
		inflater = LayoutInflater.from(context);
		list = messages;
	}

	public void setList(List<TraMessage> messages) {
		list = messages;
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_msg_item, null);
		}
		TraMessage m = list.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(TimeUtil.getChatTime(m.getTime()));
		// msg_type 1 is the user's own message; other rows show the nickname, or the sender when
		// there is none.
		if (m.getMsg_type() == 1) {
			tvName.setText(R.string.me);
		} else {
			tvName.setText(m.getNick_name() != null ? m.getNick_name() : m.getFrom());
		}
		List<TripInfoList> trips = m.getTrips();
		// Content precedence: image type 2 comes first, then the first attached trip's
		// description, then the decrypted text.
		if (m.getType() == 2) {
			tvContent.setText(R.string.msg_image);
		} else if (trips != null && trips.size() > 0) {
			tvContent.setText(tvContent.getContext().getString(R.string.msg_trip, trips.get(0).getTripdesc()));
		} else {
			// 闹钟等消息的内容是加密的
			tvContent.setText(AESUtils.getDecryptString(m.getContent()));
		}
		// Status 0 means sending and 2 means failed; any other value clears the field, which also
		// wipes stale text on a recycled row.
		if (m.getStatus() == 0) {
			tvStatus.setText(R.string.msg_sending);
		} else if (m.getStatus() == 2) {
			tvStatus.setText(R.string.msg_send_fail);
		} else {
			tvStatus.setText("");
		}
		return convertView;
	}
}
