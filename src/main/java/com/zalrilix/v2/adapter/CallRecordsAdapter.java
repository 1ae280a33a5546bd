/*
 * Lists call records, one row each, showing the name or else the number, a count suffix of how
 * many records share that number, a relative time and an icon picked from the number label and
 * call type. Rows split into a full-width left part and a right part of width mRightWidth whose
 * clicks go to mListener from NavigationBaseAdapter. Clicking the arrow area opens
 * ContactDetailActivity in call-log mode with a contact and the record, looking the contact up by
 * id and building a minimal one when none is found. The count comes from a CallRecordsDBHelper
 * query made each time a row is bound. setList swaps the list without a redraw.
 */
package com.zalrilix.v2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CallRecord;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.activity.ContactDetailActivity;
import com.zalrilix.v2.db.CallRecordsDBHelper;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录适配器
 * 
 */
public class CallRecordsAdapter extends NavigationBaseAdapter {

	 Context mContext;
	 LayoutInflater layoutInflater = null;
	 public List<CallRecord> listCallRecords;
	 /**
	  * Pixel width applied to each row's right part on every bind.
	  */
	 private int mRightWidth = 0;
	public CallRecordsAdapter(Context context, List<CallRecord> liRecords,int rightWidth) {
		 this.mContext = context;
		 this.listCallRecords = liRecords;
		 this.mRightWidth = rightWidth;
		 layoutInflater = (LayoutInflater) mContext
		 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }
	
	 /**
	  * Callers must call notifyDataSetChanged after this for the new list to appear.
	  */
	 public void setList(List<CallRecord> list) {
		 this.listCallRecords = list;
	 }
	
	 @Override
	 public int getCount() {
		 return listCallRecords.size();
	 }
	
	 @Override
	 public Object getItem(int position) {
		 return listCallRecords.get(position);
	 }
	
	 @Override
	 public long getItemId(int position) {
		 return position;
	 }
	
	 @SuppressLint("NewApi")
	 @Override
	 public View getView(final int position, View convertView, ViewGroup parent) {
		 ListHoder listHoder = null;
		 if (convertView == null) {
			 listHoder = new ListHoder();
			 convertView = layoutInflater.inflate(R.layout.call_records_item, null);
			 listHoder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			 listHoder.tv_count = (TextView) convertView.findViewById(R.id.tv_type);
			 listHoder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			 listHoder.img_call_type = (ImageView) convertView
			 .findViewById(R.id.img_call_ty);
			 listHoder.img_arrows=convertView.findViewById(R.id.layout_img_call);
			 listHoder.item_left = convertView.findViewById(R.id.left_layout);
			 listHoder.item_right = convertView.findViewById(R.id.right_layout);
			 convertView.setTag(listHoder);
		 } else {
			 listHoder = (ListHoder) convertView.getTag();
		 }
		 final CallRecord callRecord = listCallRecords.get(position);
		// A null name falls back to the number; an empty name is still shown as is.
		if (callRecord.getName() == null) {
			listHoder.tv_number.setText(callRecord.getNumber());
		} else {
			listHoder.tv_number.setText(callRecord.getName());
		}
		// This runs a database query for every bound row, including rows rebound while scrolling.
		listHoder.tv_count.setText(getCallCountText(callRecord.getNumber()));
		// If formatting throws, the stack trace is printed and the time text keeps its previous
		// content.
		try {
			listHoder.tv_time.setText(TimeUtil.getChatTime(callRecord.getCurrentTime()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		 // Text color is reset to tv_time's colors since a recycled row may be red from a
		 // missed-call record.
		 listHoder.tv_number.setTextColor(listHoder.tv_time.getTextColors());
		 // A number label of 1 takes precedence over the type, so such a row gets call_out_ip and
		 // never turns red, whatever its type.
		 if(callRecord.getNumberLable()==1) {
			 listHoder.img_call_type.setImageResource(R.drawable.call_out_ip);
		 } else {
			 // Types other than 1, 2 and 3 set no icon, leaving the recycled row's image.
			 switch (callRecord.getType()) {
				 case 1:
					 listHoder.img_call_type.setImageResource(R.drawable.call_in);
					 break;
				 case 2:
					 listHoder.img_call_type.setImageResource(R.drawable.call_out);
					 break;
				 case 3:
					 listHoder.img_call_type.setImageResource(R.drawable.call_un);
					 listHoder.tv_number.setTextColor(mContext.getResources().getColor(R.color.red));
					 break;
			 }
		 }
		 // callRecord is final so this click handler opens the record bound to this row.
		 listHoder.img_arrows.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				// The lookup runs at click time, so it reflects the contact table as it is then,
				// not when the row was bound.
				ContactModel model = ContactDBHelper.getInstance().
						  getContactById(callRecord.getContact_id());
				if(model==null) {
					// Unknown number: build a minimal contact from the call record
					model = new ContactModel();
					model.setNickName(callRecord.getName());
					model.setTravelPhoneNumber(callRecord.getNumber());
					model.setFirstName(callRecord.getNumber());
					ArrayList<ContactModel.TagNumber> tagNums = new ArrayList<ContactModel.TagNumber>();
					ContactModel.TagNumber temp = new ContactModel.TagNumber();
					temp.setValue(callRecord.getNumber());
					temp.setRegist(0);
					temp.setTag(mContext.getResources().getString(R.string.tv_number));
					tagNums.add(temp);
					model.setPhoneNumList(tagNums);
				}
				// ContactDetailActivity reads the TYPE, contact and callRecords extras; both
				// objects are passed as Serializable.
				Intent intent = new Intent(mContext, ContactDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("TYPE", ContactDetailActivity.CALL_LOG_TYPE);
				bundle.putSerializable("contact", model);
				bundle.putSerializable("callRecords",callRecord);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			 }
		 });
		 // Left part fills the row and right part has a fixed width, reapplied on every bind.
		 LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				 LinearLayout.LayoutParams.FILL_PARENT);
		 listHoder.item_left.setLayoutParams(lp1);
		 LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,LinearLayout.LayoutParams.FILL_PARENT);
		 listHoder.item_right.setLayoutParams(lp2);
		 // Replaced on every bind so the position passed to onRightItemClick is the row's current
		 // one.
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
	
	 /**
	  * Counts records with the same number; example: 4 matches gives "(4)", 1 match or a null
	  * result gives an empty string, and 0 matches gives "(0)".
	  */
	 private String getCallCountText(String num) {
		 String count = "";
		 // The ordering clause has no effect on the count, only on the order of the rows returned.
		 List<CallRecord> lRecords = CallRecordsDBHelper.getInstance()
		 .getNumCallRecords(num, "order by current_time desc");
		 if (lRecords == null) {
			 count = "";
		 } else {
			 int number = lRecords.size();
			 if (number == 1)
				 count = "";
			 else
				 count = "(" + String.valueOf(number) + ")";
		 }
		 return count;
	 }
	
	 class ListHoder {
		 public TextView tv_number = null;
		 public TextView tv_count = null;
		 public TextView tv_time = null;
		 public ImageView img_call_type = null;
		 View item_left;
		 View item_right;
		 public View img_arrows;
	 }
}
