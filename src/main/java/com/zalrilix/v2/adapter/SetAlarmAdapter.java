/*
 * Binds stored alarm messages to list rows and lets the user switch each alarm on or off from the
 * row. getView splits each message's content with AlarmUtil.analysisAlarmMsg into date, time and
 * name, then shows a toggle only for type-3 messages for which Utils.nowTimeCompare returns true.
 * A toggle click goes to openAlarm or closeAlarm. Both use the message id as the PendingIntent
 * request code, so they address the same AlarmManager entry, and both record the new state through
 * refreshAlarmMsg.
 */
package com.zalrilix.v2.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.service.CallAlarm;
import com.zalrilix.v2.util.AlarmUtil;
import com.zalrilix.v2.util.Utils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SetAlarmAdapter extends NavigationBaseAdapter{

	/**
	 * Used for inflation, system services, resources and toasts, and as the PendingIntent context.
	 */
	Context mContext = null;
	public List<TraMessage> datas = null;
	LayoutInflater layoutInflater = null;
	/**
	 * Width in pixels for each row's right container.
	 */
	private int mRightWidth = 0;

	public SetAlarmAdapter(Context context, List<TraMessage> datas, int mRightWidth) {
		mContext = context;
		this.datas = datas;
		this.mRightWidth = mRightWidth;
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each row's views are found once on inflation and kept in a ListHoder in the view tag, so
		// a recycled row skips findViewById.
		ListHoder listHoder = null;
		if(convertView == null){
			listHoder = new ListHoder();
			convertView = layoutInflater.inflate(R.layout.set_alarm_item, null);
			listHoder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			listHoder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			listHoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			listHoder.close_alarm = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
			listHoder.item_left = convertView.findViewById(R.id.left_layout);
			listHoder.item_right = convertView.findViewById(R.id.right_layout);
			convertView.setTag(listHoder);
		}else{
			listHoder = (ListHoder) convertView.getTag();
		}
		final TraMessage data = datas.get(position);
		if(data != null){
			// Index 0 is the date (year-month-day), 1 the time (hour:minute) and 2 the name;
			// openAlarm relies on the same order.
			String[] messages = AlarmUtil.analysisAlarmMsg(data.getContent());

			listHoder.tv_date.setText(messages[0]);
			listHoder.tv_time.setText(messages[1]);
			listHoder.tv_name.setText(messages[2]);

			if(data.getType()==3){
				try {
					// Date and time are joined as "yyyy-MM-dd HH:mm" for the comparison; only a
					// true result shows the toggle.
					boolean isShow = Utils.nowTimeCompare(listHoder.tv_date.getText().toString()+" "+listHoder.tv_time.getText().toString(),"yyyy-MM-dd HH:mm");
					if(isShow){
						//未过期
						listHoder.close_alarm.setVisibility(View.VISIBLE);
						//开启或关闭
						if(data.getAlarm_on_off()==0){
							// The checked state follows the stored alarm_on_off: 0 means unchecked
							// and any other value means checked.
							listHoder.close_alarm.setChecked(false);
						}else{
							listHoder.close_alarm.setChecked(true);
						}
					}else{
						//过期
						listHoder.close_alarm.setVisibility(View.INVISIBLE);
					}
				} catch (ParseException e) {
					// On a parse failure the toggle keeps whatever visibility and checked state
					// the recycled row already had.
					e.printStackTrace();
				}
			}else{
				listHoder.close_alarm.setVisibility(View.INVISIBLE);
			}
		}
		// The listener needs a final reference; the holder belongs to the row view, so the
		// reference stays valid while the row is reused.
		final ListHoder hoderRef = listHoder;
		listHoder.close_alarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time onClick runs the ToggleButton has already flipped, so isChecked is
				// the state the user asked for.
				if(hoderRef.close_alarm.isChecked()){
					openAlarm(data,hoderRef.close_alarm);
				}else{
					closeAlarm(data);
				}
			}
		});
		//设置左右两侧容器的宽度
		LinearLayout.LayoutParams lp1= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		listHoder.item_left.setLayoutParams(lp1);
		// The right container gets exactly mRightWidth pixels, and the left one fills the row.
		LinearLayout.LayoutParams lp2= new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.FILL_PARENT);
		listHoder.item_right.setLayoutParams(lp2);
		listHoder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener comes from NavigationBaseAdapter; with none set, clicks on the
				// right container are ignored.
				if(mListener!=null)
					mListener.onRightItemClick(v, position);
			}
		});
		return convertView;
	}

	class ListHoder{
		public TextView tv_time = null;
		public TextView tv_date = null;
		public TextView tv_name = null;
		public ToggleButton close_alarm = null;
		View item_left;
		View item_right;
	}
	/**
	 * 
	 * 方法名:refreshAlarmMsg
	 * 类描述:更新闹钟消息状态
	 * 传入参数： TraMessage 信息类
	 * 传入参数 ： int type 1修改闹钟开关， 2修改为过期  on_off :开关状态
	 */
	private void refreshAlarmMsg(TraMessage msg,int type,int on_off){
		ZalrilixMessageDBHelper.getInstance().updateColumn( msg, type, on_off);
	}

	/**
	 * 
	 * 方法名:closeAlarm
	 * 类描述: 取消定时提醒
	 * 传入参数： TraMessage 信息类
	 */
	private void closeAlarm(TraMessage msg){
		Intent intent = new Intent(mContext,CallAlarm.class);
		// The cancel matches the alarm set in openAlarm because both use the same request code
		// (the message id) and an Intent for the same CallAlarm class; extras play no part in
		// PendingIntent matching.
		PendingIntent sender = PendingIntent.getBroadcast(mContext, msg.getId(), intent, 0);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);

		//修改状态
		refreshAlarmMsg(msg, 1, 0);
		// Records the switch as off (type 1, on_off 0) before showing the toast.
		Toast.makeText(mContext, mContext.getResources().getString(R.string.alarmCancelled), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * 方法名:openAlarm
	 * 类描述:开启定时提醒
	 */
	private void openAlarm(TraMessage message,View view) {
		//分割数据提取内容
		String[] messages = AlarmUtil.analysisAlarmMsg(message.getContent());

		// For example, time "07:30" gives ["07","30"] and date fields year-12-05 give month 12,
		// which becomes Calendar.MONTH 11.
		String[] time = messages[1].split(":");
		String[] date = messages[0].split("-");
		//获取Calendar对象
		Calendar c = Calendar.getInstance();
		//设置时间，Calendar的月份从0开始
		c.set(Calendar.YEAR, Integer.valueOf(date[0]));
		c.set(Calendar.MONTH, Integer.valueOf(date[1]) - 1);
		c.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date[2]));
		c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time[0]));
		c.set(Calendar.MINUTE, Integer.valueOf(time[1]));
		c.set(Calendar.SECOND,0);
		c.set(Calendar.MILLISECOND,0);
		//获取当前时间
		Date nowDate = Calendar.getInstance().getTime();
		//获取闹钟时间
		Date alarmTime = c.getTime();
		// Only a moment strictly in the future is scheduled; otherwise the toggle is hidden and
		// the message is stored as expired (type 2).
		if (alarmTime.getTime() - nowDate.getTime() > 0) { 
			Intent intent = new Intent(mContext,CallAlarm.class);
			Bundle bundle = new Bundle();
			// The receiver gets both the split strings and the whole serialized message.
			bundle.putStringArray("alarm_msg", messages);
			bundle.putSerializable("message", message);
			intent.putExtras(bundle);
			//id 使用message的id, 
			PendingIntent sender = PendingIntent.getBroadcast(mContext, message.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP fires at wall-clock time even if the device is asleep, and
			// FLAG_UPDATE_CURRENT puts this call's extras into any pending intent already held for
			// the same id.
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);

			//修改状态
			refreshAlarmMsg(message, 1, 1);
			Toast.makeText(mContext, mContext.getResources().getString(R.string.alarmOpen), Toast.LENGTH_SHORT).show();
		}else{
			//修改控件显示
			view.setVisibility(View.INVISIBLE);
			//修改为过期
			refreshAlarmMsg(message, 2, 1);
			//反馈提示消息
			Toast.makeText(mContext, mContext.getResources().getString(R.string.alarmTimeout), Toast.LENGTH_SHORT).show();
		}
	} 
}
