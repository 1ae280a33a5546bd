/*
 * Fills the rows of one trip's activity list. Each row shows the begin and end time, the place and
 * the content. An alarm line appears only when the alarm time is non-null, with an icon picked by
 * alarm_on_off. A transport or place icon on the content is picked from location_type. The edit
 * button opens TripEditMainAct for that activity's id through the hosting Activity, so the result
 * returns there.
 */
package com.zalrilix.v2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.activity.TripEditMainAct;
import com.zalrilix.v2.response.TripInfoList;

import java.util.List;

public class TripDetailsAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Hosts startActivityForResult, so TripEditMainAct's result goes to this Activity.
	 */
	Activity activity;
	List<TripInfoList.ActivityList> aLists;
	LayoutInflater lInflater;
	public TripDetailsAdapter(Context context,List<TripInfoList.ActivityList> list,Activity activitys) {
		mContext=context;
		aLists=list;
		lInflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		activity=activitys;
	}

	@Override
	public int getCount() {
		return aLists.size();
	}

	@Override
	public Object getItem(int position) {
		return aLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// On reuse this new holder is replaced by the one saved in the view's tag.
		ListHoder lHoder=new ListHoder();
		if(convertView==null){
			convertView=lInflater.inflate(R.layout.trip_details_adapter, null);
			lHoder.tvDate=(TextView) convertView.findViewById(R.id.date);
			lHoder.tvAddress=(TextView) convertView.findViewById(R.id.address);
			lHoder.tvContext=(TextView) convertView.findViewById(R.id.context);
			lHoder.tvAlarm=(TextView) convertView.findViewById(R.id.alarm);
			lHoder.btEditTrip=(Button) convertView.findViewById(R.id.edit_trip);
			lHoder.imgLines=(ImageView) convertView.findViewById(R.id.img_lins);
			convertView.setTag(lHoder);
		}else{
			lHoder= (ListHoder) convertView.getTag();
		}
		final TripInfoList.ActivityList aList=aLists.get(position);
		// Only the first row hides the img_lins image.
		if(position==0){
			lHoder.imgLines.setVisibility(View.INVISIBLE);
		}else{
			lHoder.imgLines.setVisibility(View.VISIBLE);
		}
		lHoder.tvDate.setText(aList.getBegintime()+"-"+aList.getEndtime());
		lHoder.tvAddress.setText(aList.getPosition());
		lHoder.tvContext.setText(aList.getContent());
		// A null alarm time removes the alarm line with GONE, so it takes up no space.
		if(aList.getmAlarm().getTime()==null){
			lHoder.tvAlarm.setVisibility(View.GONE);
		}else{
			lHoder.tvAlarm.setVisibility(View.VISIBLE);
			lHoder.tvAlarm.setText(aList.getmAlarm().getTime()+"  "+aList.getmAlarm().getAlarm_content());
			if(aList.getAlarm_on_off()==1){
				//关
				setCompoundDrawabl(lHoder.tvAlarm,R.drawable.type_time_off);
			}else{
				//开
				setCompoundDrawabl(lHoder.tvAlarm,R.drawable.type_time);
			}
		}
		if(aList.getLocation_type()!=null){
			// location_type is a string parsed as an integer, so a non-numeric value throws
			// NumberFormatException. Values 0–5 each pick an icon; any other value, or a null
			// type, leaves the drawable the recycled view already had.
			switch (Integer.valueOf(aList.getLocation_type())) {
			case 0:
				setCompoundDrawabl(lHoder.tvContext,R.drawable.type_other_address);
				break;
			case 1:
				setCompoundDrawabl(lHoder.tvContext,R.drawable.type_aircraft);
				break;
			case 2:
				setCompoundDrawabl(lHoder.tvContext,R.drawable.type_bus);
				break;
			case 3:
				setCompoundDrawabl(lHoder.tvContext,R.drawable.type_grogshop);
				break;
			case 4:
				setCompoundDrawabl(lHoder.tvContext,R.drawable.type_restaurant);
				break;
			case 5:
				setCompoundDrawabl(lHoder.tvContext,R.drawable.type_attractions);
				break;
			default:
				break;
			}
		}
		lHoder.btEditTrip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(mContext,TripEditMainAct.class);
				Bundle bundle =new Bundle();
				bundle.putString("ID", aList.getId());
				intent.putExtras(bundle);
				// Request code 0 and an "ID" extra carrying the activity's id.
				activity.startActivityForResult(intent, 0);
			}
		});
		return convertView;
	}
	/**
	 * 方法名:setCompoundDrawabl
	 * 类描述: 设置控件左侧图片
	 */
	private void setCompoundDrawabl(TextView view,int resId){
		Drawable img_on = mContext.getResources().getDrawable(resId);
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set, here to
		// its minimum size, or the icon has no size.
		img_on.setBounds(0, 0, img_on.getMinimumWidth(),img_on.getMinimumHeight());
		view.setCompoundDrawables(img_on,null,null,null);
	}
	class ListHoder{
		TextView tvDate,tvAddress,tvContext,tvAlarm;
		Button btEditTrip;
		ImageView imgLines;
	}
}
