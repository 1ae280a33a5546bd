/*
 * Shows a list of trips. Each bind reads the trip's days from TripInfoDBHelper, then the
 * activities for the first day's date. A row shows the trip description, the first day's date and
 * the first activity's content. It also shows one of two head icons, picked by whether
 * Utils.nowTimeCompare returns true for the last entry of the trip's own day list at 00:00. As in
 * the alarm list, the right container is sized to mRightWidth and its clicks go to the base
 * adapter's listener with the row position.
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
import com.zalrilix.v2.db.TripInfoDBHelper;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.util.Utils;

import java.text.ParseException;
import java.util.List;

public class TripsListAdapter extends NavigationBaseAdapter {

	Context mContext;
	/**
	 * Public so code holding the adapter can reach the backing list; getCount and getItem read it
	 * directly.
	 */
	public List<TripInfoList> lInfoLists;
	LayoutInflater layoutInflater = null;
	int mRightWidth = 0;
	public TripsListAdapter(Context context, List<TripInfoList> lstList,int mRightWidth) {
		this.mContext = context;
		this.lInfoLists = lstList;
		this.mRightWidth = mRightWidth ;
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return lInfoLists.size();
	}

	@Override
	public Object getItem(int position) {
		return lInfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// On reuse this new holder is replaced by the one saved in the view's tag.
		ListHoder lHoder=new ListHoder();
		TripInfoList tList = lInfoLists.get(position);
		if(convertView == null ){
			convertView = layoutInflater.inflate(R.layout.trips_list_adapter_layout, null);
			lHoder.tv_title = (TextView) convertView.findViewById(R.id.trip_name);
			lHoder.tv_date = (TextView) convertView.findViewById(R.id.date_time);
			lHoder.tv_contont = (TextView) convertView.findViewById(R.id.context);
			lHoder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			lHoder.img_collect = (ImageView) convertView.findViewById(R.id.img_collect);
			lHoder.item_left = convertView.findViewById(R.id.left_layout);
			lHoder.item_right = convertView.findViewById(R.id.right_layout);
			convertView.setTag(lHoder);
		}else{
			lHoder = (ListHoder) convertView.getTag();
		}
		// Every bind runs these helper queries again, with no caching across rows.
		TripInfoDBHelper tHelper = TripInfoDBHelper.getInstance();
		// Recycled rows are cleared first, so a trip with no stored days shows blank text and no
		// head icon instead of an earlier row's values.
		lHoder.tv_title.setText("");
		lHoder.tv_date.setText("");
		lHoder.tv_contont.setText("");
		lHoder.img_head.setImageDrawable(null);
		if(tList!=null){
			List<TripInfoList.Daylist> dList= tHelper.getDay(tList.getTripid());
			if(dList.size()>0){
				// Only activities for the first day's date are fetched, with null as the second
				// argument, and only the first one's content is shown.
				List<TripInfoList.ActivityList> aList =tHelper.getActivityListInfo(dList.get(0).getDate(),null);
				lHoder.tv_title.setText(tList.getTripdesc());
				lHoder.tv_date.setText(dList.get(0).getDate());
				if(aList!=null && aList.size()>0){
					lHoder.tv_contont.setText(aList.get(0).getContent());		
				}
				try {
					// The date comes from the trip object's own day list, not from the dList just
					// read from the helper.
					boolean isShow=Utils.nowTimeCompare(tList.getDaylists().get(tList.getDaylists().size()-1).getDate()+" 00:00","yyyy-MM-dd HH:mm");
					if(isShow){
						//未过期
						lHoder.img_head.setImageDrawable(mContext.getResources()
								.getDrawable(R.drawable.trip_type));
					}else{
						//已过期
						lHoder.img_head.setImageDrawable(mContext.getResources()
								.getDrawable(R.drawable.trip_type_un));
					}
				} catch (ParseException e) {
					// On a parse failure the head icon stays cleared.
					e.printStackTrace();
				}
			}
		}
		//设置LeftItem的宽度
		LinearLayout.LayoutParams lp1= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lHoder.item_left.setLayoutParams(lp1);
		//设置RightItem的宽度
		LinearLayout.LayoutParams lp2= new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.FILL_PARENT);
		// The right container gets exactly mRightWidth pixels; the left fills the row.
		lHoder.item_right.setLayoutParams(lp2);
		//点击回调统一处理
		lHoder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the click does nothing.
				if(mListener!=null)
					mListener.onRightItemClick(v, position);
			}
		});
		return convertView;
	}

	
	
	class ListHoder{
		public TextView tv_title = null;
		public TextView tv_date = null;
		public TextView tv_contont = null;
		public ImageView img_head = null;
		public ImageView img_collect = null;
		//自定义 左向容器
		View item_left;
		// 自定义 右向容器
		View item_right;
	}
}
