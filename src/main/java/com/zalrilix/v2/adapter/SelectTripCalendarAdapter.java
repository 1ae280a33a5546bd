/*
 * Lists TripInfoList entries as rows with a description and a check image, drawing chk_yes on the
 * row whose position equals selectedPosition and chk_no on every other row. selectedPosition is a
 * public field with no setter that notifies the list. Changing it does not redraw anything by
 * itself, so the caller has to notify the adapter afterwards.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.response.TripInfoList;

import java.util.List;

public class SelectTripCalendarAdapter extends BaseAdapter {
	Context mContext;
	List<TripInfoList> mInfoLists;
	LayoutInflater lInflater;
	/**
	 * As an int field it starts at 0, so the first row shows as checked until a caller changes it.
	 */
	public int selectedPosition;
	
	public SelectTripCalendarAdapter(Context ctx,
			List<TripInfoList> tInfoLists) {
		mContext = ctx;
		mInfoLists = tInfoLists;
		lInflater = (LayoutInflater) mContext
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class ListHoder {
		ImageView rButton;
		TextView tvContext;
	}

	@Override
	public int getCount() {
		return mInfoLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListHoder listHoder;
		if (convertView == null) {
			listHoder = new ListHoder();
			convertView = lInflater.inflate(R.layout.select_trip_calendar_item, null);
			listHoder.rButton = (ImageView) convertView.findViewById(R.id.toggleButton1);
			listHoder.tvContext = (TextView) convertView.findViewById(R.id.tv_context);
			convertView.setTag(listHoder);
		} else {
			listHoder = (ListHoder) convertView.getTag();
		}

		TripInfoList tripInfo = mInfoLists.get(position);
		
		listHoder.tvContext.setText(tripInfo.getTripdesc());
		// The image's view id is replaced by the row position on each bind, so the comparison
		// below is in effect position against selectedPosition. The holder keeps its own reference
		// to the view, so later binds still reach it.
		listHoder.rButton.setId(position);
		
		if(listHoder.rButton.getId() == selectedPosition){
			listHoder.rButton.setImageResource(R.drawable.chk_yes);
		}else {
			listHoder.rButton.setImageResource(R.drawable.chk_no);
		}
		return convertView;
	}

}
