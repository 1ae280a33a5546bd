/*
 * Adapts a list of Package entries into rows of the package_item layout for the voice part of each
 * package: the minutes on the left and the voice price in yuan in the middle. setSelectItem
 * records one position and redraws the list. getView ticks only that row and hides the divider
 * under the last one. Row views are found once per inflated view and reused through a holder tag.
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
import com.zalrilix.v2.response.Package;

import java.util.List;

public class SelectPackAdapter extends BaseAdapter {
	Context mContext = null;
	List<Package> datas = null;
	LayoutInflater layoutInflater = null;
	/**
	 * -1 matches no position, so no row starts ticked.
	 */
	private int selectedPosition = -1;

	public SelectPackAdapter(Context context, List<Package> datas) {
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
		ListHoder listHoder = new ListHoder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.package_item, null);
			listHoder.tv_left = (TextView) convertView
					.findViewById(R.id.tvRecipient);
			listHoder.tv_centre = (TextView) convertView
					.findViewById(R.id.tvDistrict);
			listHoder.img_right = (ImageView) convertView
					.findViewById(R.id.ivTick);
			// Fresh rows start with the tick hidden; the selection check below then sets the final
			// state on every bind.
			listHoder.img_right.setVisibility(View.INVISIBLE); 
			listHoder.divLine = convertView.findViewById(R.id.divLine);
			convertView.setTag(listHoder);
		} else {
			listHoder = (ListHoder) convertView.getTag();
		}
		Package data = datas.get(position);
		if (data != null) {
			// A null entry skips both texts, leaving a recycled row's old values in place.
			listHoder.tv_left.setText(data.getPackagevoice() + mContext.getString(R.string.min));
			// A voice price of 12.5 shows as "12.5" followed by the tv_yuan string, and whole
			// values keep a ".0".
			listHoder.tv_centre.setText(Double.toString(data.getPackagepriceVoice()) + mContext.getString(R.string.tv_yuan));
		}
		if(selectedPosition == position){
			listHoder.img_right.setVisibility(View.VISIBLE);  
		}
		else{
			listHoder.img_right.setVisibility(View.INVISIBLE);  
		}
		
		// Comparing with size()-1 means only the final row, for example position 2 of 3, loses its
		// divider.
		if(position == datas.size()-1){
			listHoder.divLine.setVisibility(View.GONE);
		}else {
			listHoder.divLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ListHoder {
		public TextView tv_left = null;
		public TextView tv_centre = null;
		public ImageView img_right;
		public View divLine;
	}
}
