/*
 * Builds a two-level expandable list: each day is a group, and that day's activities are its
 * children. The constructor attaches each activity to the day whose date string equals the
 * activity's date. childArray holds those same Daylist objects in group order, so the child
 * lookups read the lists filled there. Group rows show the day number, date and description; child
 * rows show place, start time and an alarm icon when an alarm time is set.
 */
package com.zalrilix.v2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.response.TripInfoList;

import java.util.ArrayList;
import java.util.List;

public class TripListAdapter extends BaseExpandableListAdapter {
	Context mContext;
	List<TripInfoList.Daylist> daylists =new ArrayList<TripInfoList.Daylist>();
	List<TripInfoList.ActivityList> activityLists =new ArrayList<TripInfoList.ActivityList>();
	/**
	 * Same Daylist objects as daylists, in the same order, so index i in both is group i.
	 */
	List<Object> childArray =new ArrayList<Object>();
	public TripListAdapter(Context context,List<TripInfoList.Daylist> mDaylists,List<TripInfoList.ActivityList> mActivityLists) {
		this.mContext = context;
		this.daylists = mDaylists;
		this.activityLists = mActivityLists;
		// Every day is checked against every activity, so the cost is days × activities. For
		// example, days A and B with activities dated A, B, A give A two children and B one; an
		// activity whose date matches no day is in no group.
		for (TripInfoList.Daylist daylist : daylists) {
			String fd=daylist.date;
			for (TripInfoList.ActivityList aList : activityLists) {
				String cd= aList.date;
				if(fd.equals(cd)){
					// Appends to the day's existing activitylist, so anything already there stays
					// ahead of the matched activities.
					daylist.activitylist.add(aList);
				}
			}
			childArray.add(daylist);
		}
	}
	
	@Override
	public int getGroupCount() {
		return daylists.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return daylists.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		TripInfoList.Daylist daylist = (TripInfoList.Daylist) childArray.get(groupPosition);
		return daylist.getActivityLists().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		TripInfoList.Daylist daylist = (TripInfoList.Daylist) childArray.get(groupPosition);
		return daylist.getActivityLists().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// IDs are plain group and child positions.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHoder groupHoder;
		if(convertView == null){
			groupHoder = new GroupHoder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.trip_list_group_item, null);
			groupHoder.tv_title = (TextView) convertView.findViewById(R.id.textView1);
			groupHoder.tv_date = (TextView) convertView.findViewById(R.id.textView2);
			groupHoder.tv_name = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(groupHoder);
		}else{
			groupHoder = (GroupHoder) convertView.getTag();
		}
		// Guard for an empty day list; the title is the tv_day string followed by the day number.
		if(daylists.size()>0){
			TripInfoList.Daylist daylist = daylists.get(groupPosition);
			groupHoder.tv_title.setText(mContext.getResources().getString(R.string.tv_day)+daylist.getDay());
			groupHoder.tv_date.setText(daylist.getDate());
			groupHoder.tv_name.setText(daylist.getTripdesc());
		}

		return convertView;
	}

	@SuppressLint("NewApi")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHoder childHoder;
		// The child is looked up before the view is bound, so a bad index throws before any
		// inflation.
		TripInfoList.Daylist daylist = (TripInfoList.Daylist) childArray.get(groupPosition);
		TripInfoList.ActivityList aList = daylist.getActivityLists().get(childPosition);
		if(convertView == null){
			//实例化控件持有对象
			childHoder = new ChildHoder();
			//加载子项布局
			convertView = LayoutInflater.from(mContext).inflate(R.layout.trip_list_child_item, null);
			//查找子项布局中的控件
			childHoder.tv_title = (TextView) convertView.findViewById(R.id.textView1);
			childHoder.tv_time = (TextView) convertView.findViewById(R.id.textView2);
			childHoder.img_alarm = (ImageView) convertView.findViewById(R.id.img_alarm);
			convertView.setTag(childHoder);
		}else{
			childHoder = (ChildHoder) convertView.getTag();
		}
		childHoder.tv_title.setText(aList.position);
		childHoder.tv_time.setText(aList.begintime);

		// The alarm icon shows only when the alarm time is both non-null and non-empty.
		if(aList.getmAlarm().getTime()== null){
			childHoder.img_alarm.setVisibility(View.GONE);
		}else{
			if(aList.getmAlarm().getTime().isEmpty()){
				childHoder.img_alarm.setVisibility(View.GONE);
			}else{
				childHoder.img_alarm.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHoder{
		public TextView tv_title = null;
		public TextView tv_date = null;	
		public TextView tv_name = null;
		public ImageView tv_arrows = null;
	}

	class ChildHoder{
		public TextView tv_title = null;
		public TextView tv_time = null;	
		public ImageView img_alarm = null;
	}
}
