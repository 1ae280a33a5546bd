/*
 * Backs a list of call-time packages, one row per VoicePrice, showing the minutes with a unit
 * string, the price with a currency string, a tick on the selected row and a divider under all
 * rows but the last. It uses the same package_item layout and the same row-holder reuse as the
 * data-package list. setSelectItem stores the chosen position and redraws.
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
import com.zalrilix.v2.response.GetReorderPrice.Data.VoicePrice;

import java.util.List;

/**
 * 本地电话适配器
 */
public class AddLocalCallTimeAtapter extends BaseAdapter {

	Context mContext = null;
	List<VoicePrice> datas = null;
	LayoutInflater layoutInflater = null;
    /**
     * Starts at -1 so no row is ticked until the caller chooses one.
     */
    private int selectedPosition = -1;
	public AddLocalCallTimeAtapter(Context context, List<VoicePrice> datas){
		this.mContext = context;
		this.datas = datas;
		this.layoutInflater = (LayoutInflater) mContext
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
	/**
	 * An out-of-range value simply ticks nothing; notifyDataSetChanged makes visible rows rebind
	 * against the new position.
	 */
	public void setSelectItem(int selectItem) {
		this.selectedPosition = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only used when a row is inflated; reused rows take their holder from the tag.
		ListHoder hoder = new ListHoder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.package_item, null);
			hoder.tv_left = (TextView) convertView.findViewById(R.id.tvRecipient);
			hoder.tv_centre = (TextView) convertView.findViewById(R.id.tvDistrict);
			hoder.img_right = (ImageView) convertView.findViewById(R.id.ivTick);
			hoder.divLine = convertView.findViewById(R.id.divLine);
			convertView.setTag(hoder);
		} else {
			hoder = (ListHoder) convertView.getTag();
		}
		VoicePrice voice_price = datas.get(position);
		// For a null entry the two texts are left as the recycled row had them.
		if(null!=voice_price){
			hoder.tv_left.setText(voice_price.getPackagevoice()+ mContext.getString(R.string.min));
			hoder.tv_centre.setText(Double.toString(voice_price.getPackageprice())+mContext.getString(R.string.tv_yuan));
		}
		// The tick is set both ways on every bind because recycled rows carry the previous row's
		// visibility.
		if (selectedPosition == position) {
			hoder.img_right.setVisibility(View.VISIBLE);
		} else {
			hoder.img_right.setVisibility(View.INVISIBLE);
		}
		// Example: for 5 items, position 4 gets GONE and positions 0 to 3 get VISIBLE.
		if(position==datas.size()-1){
			hoder.divLine.setVisibility(View.GONE);
		}else{
			hoder.divLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	class ListHoder {
		public TextView tv_left = null;
		public TextView tv_centre = null;
		public ImageView img_right = null;
		public View divLine = null;
	}

	
}
