/*
 * Lists individual call records, each row showing the call's date and time, its duration text from
 * ContactDetailActivity.setCallTime, and an icon and label chosen by the record's type. Every row
 * is split into a left part that fills the row and a right part of fixed width mRightWidth. A
 * click on the right part reports the row position to mListener from NavigationBaseAdapter when it
 * is set. setList swaps the backing list without redrawing, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CallRecord;
import com.zalrilix.v2.activity.ContactDetailActivity;
import com.zalrilix.v2.util.TimeUtil;

import java.util.List;

/**
 * 通话记录详情适配器
 */
public class CallRecordDetailListAdapter extends NavigationBaseAdapter {

	Context mContext;
	LayoutInflater layoutInflater = null;
	public List<CallRecord> lRecords;
	/**
	 * Width in pixels given to the right part of every row, since LayoutParams widths are in
	 * pixels.
	 */
	private int mRightWidth = 0;

	public CallRecordDetailListAdapter(Context context,
			List<CallRecord> liRecords,int rightWidth) {
		this.mContext = context;
		this.lRecords = liRecords;
		this.mRightWidth = rightWidth;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * No notifyDataSetChanged here; the list shows the old rows until the caller triggers a
	 * redraw.
	 */
	public void setList(List<CallRecord> list) {
		this.lRecords = list;
	}

	@Override
	public int getCount() {
		return lRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return lRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListHoder listHoder = null;
		if (convertView == null) {
			listHoder = new ListHoder();
			convertView = layoutInflater.inflate(
					R.layout.call_record_detail_list_item, null);
			listHoder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			listHoder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			listHoder.tv_call_time = (TextView) convertView
					.findViewById(R.id.tv_call_time);
			listHoder.img_call_type = (ImageView) convertView
					.findViewById(R.id.img_call_type);
			listHoder.item_left = convertView
					.findViewById(R.id.left_layout);
			listHoder.item_right = convertView
					.findViewById(R.id.right_layout);
			convertView.setTag(listHoder);
		} else {
			listHoder = (ListHoder) convertView.getTag();
		}

		// The time is formatted with the pattern shown, so 24-hour clock times such as 2024-03-05
		// 14:07 appear.
		CallRecord callRecord = lRecords.get(position);
		listHoder.tv_time.setText(TimeUtil.getDateString(
				callRecord.getCurrentTime(), "yyyy-MM-dd HH:mm"));
		listHoder.tv_call_time.setText(ContactDetailActivity.setCallTime(mContext,
				callRecord.getDuration()));
		// Both colors are reset to tv_call_time's colors first, because a recycled row may still
		// be red from a type 3 record.
		listHoder.tv_time.setTextColor(listHoder.tv_call_time.getTextColors());
		listHoder.tv_type.setTextColor(listHoder.tv_call_time.getTextColors());
		// Types 1, 2 and 3 each set an icon and label; any other value sets neither, so the row
		// keeps what it last held.
		switch (callRecord.getType()) {
		case 1:
			listHoder.img_call_type.setImageResource(R.drawable.call_in);
			listHoder.tv_type.setText(R.string.tv_in_call);
			break;
		case 2:
			listHoder.img_call_type.setImageResource(R.drawable.call_out);
			listHoder.tv_type.setText(R.string.tv_out_call);
			break;
		case 3:
			listHoder.img_call_type.setImageResource(R.drawable.call_un);
			listHoder.tv_type.setText(R.string.tv_un_call);
			// Only type 3 turns the time and label red, overriding the reset above.
			listHoder.tv_time.setTextColor(mContext.getResources().getColor(R.color.red));
			listHoder.tv_type.setTextColor(mContext.getResources().getColor(R.color.red));
			break;
		}
		
		// Params are rebuilt on every bind so a recycled row always gets the current mRightWidth.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
		listHoder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,LinearLayout.LayoutParams.FILL_PARENT);
		listHoder.item_right.setLayoutParams(lp2);
		
		// A new listener per bind captures this row's final position, so a recycled view reports
		// its current position rather than the one it was created for.
		listHoder.item_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	class ListHoder {
		public TextView tv_time = null;
		public TextView tv_type = null;
		public TextView tv_call_time = null;
		public ImageView img_call_type = null;
		View item_left;
		View item_right;
	}
}
