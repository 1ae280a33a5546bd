/*
 * Adapts a list of Area entries into single-choice rows of the package_item layout. Each row shows
 * an area's name, and a tick appears only on the position set through setSelectItem, which stores
 * it and refreshes the list. Row views are looked up once and reused through a holder stored as
 * the view's tag.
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
import com.zalrilix.model.Area;

import java.util.List;

public class SelectProvinceAdapter extends BaseAdapter {
	Context mContext = null;
	List<Area> datas = null;
	LayoutInflater layoutInflater = null;
	/**
	 * Starts at -1, a value no position can equal, so no row is ticked at first.
	 */
	private int selectedPosition = -1;

	public SelectProvinceAdapter(Context context, List<Area> datas) {
		mContext = context;
		this.datas = datas;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectItem(int selectItem) {
		selectedPosition = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListHoder listHoder;
		if (convertView == null) {
			listHoder = new ListHoder();
			convertView = layoutInflater.inflate(R.layout.package_item, null);
			listHoder.tv_left = (TextView) convertView
					.findViewById(R.id.tvRecipient);
			listHoder.img_right = (ImageView) convertView
					.findViewById(R.id.ivTick);
			convertView.setTag(listHoder);
		} else {
			listHoder = (ListHoder) convertView.getTag();
		}
		Area data = datas.get(position);
		// A null entry leaves the name text from the recycled row untouched.
		if (data != null) {
			listHoder.tv_left.setText(data.name);
		}
		if(selectedPosition == position){
			listHoder.img_right.setVisibility(View.VISIBLE);  
		}
		else{
			// GONE removes the tick's space on every unselected row, so only the selected row
			// reserves room for it.
			listHoder.img_right.setVisibility(View.GONE);  
		}
		return convertView;
	}

	class ListHoder {
		public TextView tv_left = null;
		public ImageView img_right;
	}
}
