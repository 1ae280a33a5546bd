/*
 * Shows the trips of one order as rows of the order_details_item layout, each with a renew button.
 * The constructor wraps every trip in a TripInterface that carries the order's id and type.
 * getView fills a row from it: the order type picks which rows are shown, then the phone, SIM,
 * minutes, data, price and date fields are filled, and the date range sets the status text and the
 * button state. Tapping the button opens FastRenewActivity for types 10, 11 and 2, or
 * RenewActivity otherwise, passing the trip as the serializable extra "ORDER_PACK".
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.OrderInfoInterface;
import com.zalrilix.model.TripInterface;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.activity.FastRenewActivity;
import com.zalrilix.v2.activity.RenewActivity;
import com.zalrilix.v2.net_interface.OrderQueryRsp;
import com.zalrilix.v2.util.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater lInflater;
	/**
	 * The list holds one entry per trip of orderInfo and is built once in the constructor;
	 * getCount, getItem and the click handler all index into it.
	 */
	private List<TripInterface> trips = new ArrayList<TripInterface>();
	private OrderInfoInterface orderInfo;

	public OrderDetailsAdapter(Context context, OrderInfoInterface order) {

		mContext = context;
		orderInfo = order;
		List<OrderQueryRsp.Data.Trip> tripList = orderInfo.getTrips();
		// With no trips the constructor returns before lInflater is obtained, leaving it null. The
		// list stays empty, so getCount reports zero and getView has no rows to build.
		if (tripList == null || tripList.size() == 0)
			return;
		
		trips.clear();
		
		for (OrderQueryRsp.Data.Trip t : tripList) {
			// Each trip gets a copy of the order id and type, so a single TripInterface carries
			// everything the renew screens receive.
			TripInterface tf = new TripInterface();
			tf.setOrderId(orderInfo.getOrderId());
			tf.setOrderType(orderInfo.getOrderType());
			tf.setTrip(t);
			trips.add(tf);
		}
		
		
		lInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return trips.size();
	}

	@Override
	public Object getItem(int position) {
		return trips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Resources res = mContext.getResources();

		// A fresh holder is made on every call, but the stored one replaces it when a recycled
		// view is given.
		ListHoder mHoder = new ListHoder();
		final TripInterface tripInfo = trips.get(position);
		
		if (convertView == null) {
			convertView = lInflater.inflate(R.layout.order_details_item, null);
			mHoder.rl_country = (LinearLayout) convertView
					.findViewById(R.id.rl_country);
			mHoder.layout_centre = (LinearLayout) convertView
					.findViewById(R.id.ll_centre);
			mHoder.tvUsrPhoneNum = (TextView) convertView
					.findViewById(R.id.usrPhoneNum);
			mHoder.tvCountry = (TextView) convertView
					.findViewById(R.id.country);
			mHoder.userItem = (LinearLayout) convertView
					.findViewById(R.id.userItem);
			mHoder.tvUsrPhone = (TextView) convertView
					.findViewById(R.id.usrPhone);
			mHoder.tvSimSize = (TextView) convertView
					.findViewById(R.id.simSize);
			mHoder.cardTypeItem = (LinearLayout) convertView
					.findViewById(R.id.simTypeItem);
			mHoder.tvCardType = (TextView) convertView
					.findViewById(R.id.simType);
			mHoder.minuteItem = (LinearLayout) convertView
					.findViewById(R.id.minuteItem);
			mHoder.tv_minute = (TextView) convertView
					.findViewById(R.id.tv_minute);
			mHoder.localRemain = (TextView) convertView
					.findViewById(R.id.localRemain);
			mHoder.iddItem = (LinearLayout) convertView
					.findViewById(R.id.iddItem);
			mHoder.iddMin = (TextView) convertView.findViewById(R.id.iddMin);
			mHoder.iddRemain = (TextView) convertView
					.findViewById(R.id.iddRemain);
			mHoder.dataItem = (LinearLayout) convertView
					.findViewById(R.id.dataItem);
			mHoder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			mHoder.dataRemain = (TextView) convertView
					.findViewById(R.id.dataRemain);
			mHoder.daysItem = (LinearLayout) convertView
					.findViewById(R.id.daysItem);
			mHoder.tvDays = (TextView) convertView.findViewById(R.id.tvDays);
			mHoder.priceItem = (LinearLayout) convertView
					.findViewById(R.id.priceItem);
			mHoder.tvPrice = (TextView) convertView.findViewById(R.id.price);
			mHoder.dateItem = (LinearLayout) convertView
					.findViewById(R.id.dateItem);
			mHoder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			mHoder.tv_date_desc = (TextView) convertView
					.findViewById(R.id.tv_date_desc);
			mHoder.tvLine1 = (TextView) convertView.findViewById(R.id.tvLine1);
			mHoder.tvLine2 = (TextView) convertView.findViewById(R.id.tvLine2);
			mHoder.tvLine3 = (TextView) convertView.findViewById(R.id.tvLine3);
		
			
			mHoder.tv_add_money = (Button) convertView
					.findViewById(R.id.bt_add_money);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ListHoder) convertView.getTag();
			// A recycled row gets its default backgrounds back before it is bound again.
			mHoder.rl_country.setBackgroundDrawable(res
					.getDrawable(R.drawable.forms_btn_up));
			mHoder.layout_centre.setBackgroundDrawable(res
					.getDrawable(R.drawable.forms_btn_center));
			mHoder.tv_add_money.setBackgroundDrawable(res
					.getDrawable(R.drawable.forms_full_right_down_btn_bg));
		}
		
		// The listener is reattached on every bind and reads trips at the captured position, so a
		// recycled button always renews the trip it now shows.
		mHoder.tv_add_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			 if( trips.get(position).getOrderType() == 10 
			    || trips.get(position).getOrderType() == 11
			    || trips.get(position).getOrderType() == 2){
				 Intent intent = new Intent(mContext,FastRenewActivity.class);
				 Bundle bundle = new Bundle();
				 bundle.putSerializable("ORDER_PACK", trips.get(position));
				 intent.putExtras(bundle);
			
				 mContext.startActivity(intent);
			 }else{ 
				 Intent intent = new Intent(mContext,RenewActivity.class);
				 Bundle bundle = new Bundle();
				 bundle.putSerializable("ORDER_PACK", trips.get(position));
				 intent.putExtras(bundle);

				 mContext.startActivity(intent);
			 } 
				
			}
		});
		
		if (tripInfo.getOrderType() == 10) {
			mHoder.cardTypeItem.setVisibility(View.GONE);
			mHoder.minuteItem.setVisibility(View.GONE);
			mHoder.iddItem.setVisibility(View.GONE);
			mHoder.dataItem.setVisibility(View.GONE);
			mHoder.daysItem.setVisibility(View.GONE);
		} 
		else if (tripInfo.getOrderType() == 11) {
			// Type 11 shows the country line in place of rl_country, and the MCC picks its text:
			// "310" gives America, "454" Hongkong, "510" Indonesia and "520" Thailand. getMcc must
			// not return null.
			mHoder.rl_country.setVisibility(View.GONE);
			mHoder.tvCountry.setVisibility(View.VISIBLE);
			if (tripInfo.getTrip().getMcc().equals("310")) {
				mHoder.tvCountry.setText(mContext.getString(R.string.America));
			} else if (tripInfo.getTrip().getMcc().equals("454")) {
				mHoder.tvCountry.setText(mContext.getString(R.string.Hongkong));
			} else if (tripInfo.getTrip().getMcc().equals("510")) {
				mHoder.tvCountry
						.setText(mContext.getString(R.string.Indonesia));
			} else if (tripInfo.getTrip().getMcc().equals("520")) {
				mHoder.tvCountry.setText(mContext.getString(R.string.Thailand));
			}
			mHoder.userItem.setVisibility(View.VISIBLE);
			mHoder.tvUsrPhone.setText(tripInfo.getTrip().getUserName());
			mHoder.cardTypeItem.setVisibility(View.GONE);
			mHoder.minuteItem.setVisibility(View.GONE);
			mHoder.iddItem.setVisibility(View.GONE);
			mHoder.dataItem.setVisibility(View.GONE);
			mHoder.daysItem.setVisibility(View.GONE);
		}
		else if (tripInfo.getOrderType() == 2) {
			mHoder.minuteItem.setVisibility(View.GONE);
			mHoder.iddItem.setVisibility(View.GONE);
			mHoder.dataItem.setVisibility(View.GONE);
			mHoder.daysItem.setVisibility(View.GONE);
			mHoder.cardTypeItem.setVisibility(View.GONE); // 隐藏SIM卡类型

			// Type 2 uses the three free text lines for the begin date, the end date and whether a
			// box was bought; a btBuyFlag of 1 gives "有" and any other value gives "无".
			mHoder.tvLine3.setVisibility(View.VISIBLE);
			mHoder.tv_add_money.setVisibility(View.VISIBLE);
			String tmp = mContext.getString(R.string.beginDate_, tripInfo
					.getTrip().getBeginDate());
			mHoder.tvLine1.setText(tmp);
			tmp = mContext.getString(R.string.endDate_, tripInfo.getTrip()
					.getEndDate());
			mHoder.tvLine2.setText(tmp);
			tmp = mContext.getString(R.string.btBox_,
					tripInfo.getTrip().getBtBuyFlag() == 1 ? "有" : "无");
			mHoder.tvLine3.setText(tmp);
		}

		else if (tripInfo.getOrderType() == 0) {
			// Type 0 reveals the SIM size for MCC "310", "454" and "510". Only "454" also reveals
			// the three remaining-amount lines, and only "310" hides the SIM type row.
			mHoder.daysItem.setVisibility(View.GONE);
			if (tripInfo.getTrip().getMcc().equals("310")) {
				mHoder.tvSimSize.setVisibility(View.VISIBLE);
				mHoder.cardTypeItem.setVisibility(View.GONE);
			}
			if (tripInfo.getTrip().getMcc().equals("454")) {
				mHoder.tvSimSize.setVisibility(View.VISIBLE);
				mHoder.dataRemain.setVisibility(View.VISIBLE);
				mHoder.localRemain.setVisibility(View.VISIBLE);
				mHoder.iddRemain.setVisibility(View.VISIBLE);
			}
			if (tripInfo.getTrip().getMcc().equals("510")) {
				mHoder.tvSimSize.setVisibility(View.VISIBLE);
			}
		}
		

		String phone = mContext.getString(R.string.usrPhoneNum)
				+ tripInfo.getTrip().getUserName();
		// Type 2 shows the NoRoamingOrder string in place of the label plus the user name.
		if (tripInfo.getOrderType() == 2) {
			phone = mContext.getString(R.string.NoRoamingOrder);
		}
		mHoder.tvUsrPhoneNum.setText(phone);

		int simType = tripInfo.getTrip().getSimcardType();
		int simSize = tripInfo.getTrip().getSimcardSize();

		// Res.getSimSize maps the numeric size to a string resource id, which getString resolves
		// before it is joined to the label.
		String tmp = mContext.getString(R.string.simSize)
				+ mContext.getString(Res.getSimSize(simSize));
		mHoder.tvSimSize.setText(tmp);

		mHoder.tvCardType.setText(Res.getSimType(simType));
		mHoder.tv_minute.setText(tripInfo.getTrip().getLocalVoiceStr());
		mHoder.localRemain.setText("剩余：" + tripInfo.getTrip()
				.getRemainLocalStr());
		mHoder.iddMin.setText(tripInfo.getTrip().getIddVoiceStr());
		mHoder.iddRemain.setText("剩余：" + tripInfo.getTrip().getRemainIddStr());

		String dataFlow = tripInfo.getTrip().getPkgDataStr();
		// A missing or empty data amount is shown as "0".
		if (dataFlow == null || dataFlow.equals(""))
			dataFlow = "0";

		mHoder.tv_data.setText(dataFlow);
		mHoder.dataRemain.setText("剩余：" + tripInfo.getTrip().getRemainDataStr());

		// The days row shows the crbt duration only when crbtType is 1; otherwise it shows 0.
		if (tripInfo.getTrip().getCrbtType() == 1) {
			mHoder.tvDays.setText(Integer.toString(tripInfo.getTrip()
					.getCrbtDuration()));
		} else {
			mHoder.tvDays.setText(Integer.toString(0));
		}

		String yuan = mContext.getString(R.string.tv_yuan);
		String price = tripInfo.getTrip().getPackagePrice() + yuan;
		if (tripInfo.getOrderType() == 2) {
			// 未漫游订单 显示的是suborderPrice
			price = orderInfo.getSubOrderFee() + yuan;
		}
		mHoder.tvPrice.setText(price);

		String beginDate = tripInfo.getTrip().getBeginDate();
		String strBeginDate = "";
		// Dashes become dots, so "yyyy-MM-dd" shows as "yyyy.MM.dd". A date without a dash leaves
		// its half of tv_date empty, and both dates must be non-null.
		if (beginDate.indexOf("-") != -1) {
			strBeginDate = beginDate.replace("-", ".");
		}
		String endDate = tripInfo.getTrip().getEndDate();
		String strEndDate = "";
		if (endDate.indexOf("-") != -1) {
			strEndDate = endDate.replace("-", ".");
		}
		mHoder.tv_date.setText(strBeginDate + " - " + strEndDate);
		// The color and the button text are reset first, which undoes the in-service color and the
		// finished label a recycled row may carry from an earlier trip.
		mHoder.tv_date.setTextColor(mHoder.tv_date_desc.getTextColors());
		mHoder.tv_add_money.setText(R.string.tv_renew);

		try {
			// days is Utils.dateDiff between a date string from Utils.GetDate in the yyyy-MM-dd
			// pattern and the unreplaced, dashed beginDate.
			int days = Utils.dateDiff(Utils.GetDate(0, "yyyy-MM-dd"),
					beginDate);
			if (days > 4) {
				mHoder.tv_date_desc.setText("");
			} else if (days <= 4 && days > 0) {
				String remainDays = mContext.getString(R.string.tv_remain_days);
				// "[X]" is a regex class that matches each X, so with days at 3 every X in the
				// resource text becomes "3".
				remainDays = remainDays.replaceAll("[X]",
						Integer.toString(days));
				mHoder.tv_date_desc.setText(remainDays);
			} else { // days <= 0
				// When days is 0 or less, daysLeft is checked against the end date instead. A
				// value of 0 or more marks the trip in service with the msg_balance_tv color, and
				// a negative value marks it finished.
				int daysLeft = Utils.dateDiff(Utils.GetDate(0, "yyyy-MM-dd"),
						endDate);
				if (daysLeft >= 0) {
					mHoder.tv_date_desc.setText(R.string.tv_in_service);
					mHoder.tv_date.setTextColor(mContext.getResources()
							.getColor(R.color.msg_balance_tv));
				} else {
					mHoder.tv_date_desc.setText("");
					// This must follow setOnClickListener above, because attaching a listener
					// makes a view clickable again; the next bind of this view re-enables it the
					// same way.
					mHoder.tv_add_money.setClickable(false);
					mHoder.tv_add_money.setText(R.string.tv_finished);
				}
			}
		} catch (ParseException e) {
			// A date that fails to parse leaves no status text, while the range and the renew
			// label set above stay.
			e.printStackTrace();
			mHoder.tv_date_desc.setText("");
		}

		return convertView;
	}

	/**
	 * The holder is kept as the row view's tag so recycled rows skip findViewById. It has one
	 * field per element of order_details_item, and the *Item layouts are the rows whose visibility
	 * the order type controls.
	 */
	class ListHoder {
		LinearLayout rl_country;
		LinearLayout layout_centre;
		LinearLayout userItem;
		LinearLayout cardTypeItem;
		LinearLayout minuteItem;
		LinearLayout iddItem;
		LinearLayout dataItem;
		LinearLayout daysItem;
		LinearLayout priceItem;
		LinearLayout dateItem;
		TextView tvUsrPhoneNum;
		TextView tvCountry;
		TextView tvUsrPhone;
		TextView tvCardType;
		TextView tv_minute;
		TextView tv_data;
		TextView iddMin;
		TextView tvDays;
		TextView tvPrice;
		TextView tv_date;
		TextView tvSimSize;
		TextView tv_date_desc;
		TextView localRemain;
		TextView iddRemain;
		TextView dataRemain;
		TextView tvLine1;
		TextView tvLine2;
		TextView tvLine3;
		Button tv_add_money;
	}
}
