/*
 * Shows one list row per suborder of a single order, filling labels, a flag icon and the visible
 * fields according to the suborder's mcc ("310", "454" or "510") and its ordertype. getView reuses
 * rows through a Holder kept as the view's tag, so each bind first undoes the colour, hint and
 * button state that setDateHint may have left on a recycled row. setDateHint compares today's date
 * with the suborder's begin and end dates and can disable the row button. The button opens
 * RenewActivity with the suborder, or for ordertype 2 fetches prices under a ProgressOverlay and
 * then opens AddMealDayAct.
 */
package com.zalrilix.v2.adapter;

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
import com.zalrilix.v2.Res;
import com.zalrilix.v2.activity.AddMealDayAct;
import com.zalrilix.v2.activity.RenewActivity;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetNRPriceReq;
import com.zalrilix.v2.net_interface.GetNRPriceRsp;
import com.zalrilix.v2.net_interface.OrderQuery;
import com.zalrilix.v2.response.GetReorderPrice;
import com.zalrilix.v2.response.ResponseInfo;
import com.zalrilix.v2.util.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CheckMyOrderAdapter1 extends BaseAdapter {

	Context mContext;
	LayoutInflater lInflater;
	/**
	 * Read afresh on every getCount, getItem and getView call, so the row count always follows the
	 * current size of this order's suborder list.
	 */
	public OrderQuery.OrderList mOrder;

	private List<GetReorderPrice.Data.DataPrice> dataList = new ArrayList<GetReorderPrice.Data.DataPrice>();

	/**
	 * The same context inflates rows, resolves strings and drawables, and starts the activities
	 * opened from the row button.
	 */
	public CheckMyOrderAdapter1(Context context, OrderQuery.OrderList order) {
		mOrder = order;
		mContext = context;
		lInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mOrder.getSuborderList().size();
	}

	@Override
	public Object getItem(int position) {
		return mOrder.getSuborderList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay the same only while the suborder list keeps
		// its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder hoder = new Holder();

		// Only a freshly inflated row looks up its child views; a recycled row gets back the
		// Holder that was stored as its tag below.
		if (convertView == null) {
			convertView = lInflater.inflate(R.layout.check_my_order_item, null);
			hoder.ivSelIcon = (ImageView) convertView.findViewById(R.id.selIcon);
			hoder.tvTitle = (TextView) convertView
					.findViewById(R.id.goods_title);
			hoder.tvChargeType = (TextView) convertView
					.findViewById(R.id.tvChargeType);
			hoder.tvNum = (TextView) convertView
					.findViewById(R.id.tv_phone_num);
			hoder.tvSimType = (TextView) convertView
					.findViewById(R.id.tv_phone_card);
			hoder.tvSimSize = (TextView) convertView
					.findViewById(R.id.tv_sim_size);
			hoder.tvData = (TextView) convertView.findViewById(R.id.tv_data);
			hoder.tvVoice = (TextView) convertView.findViewById(R.id.tv_voice);
			hoder.tvIdd = (TextView) convertView.findViewById(R.id.tv_idd);
			hoder.tvNr = (TextView) convertView.findViewById(R.id.tv_nr_call);
			hoder.tvNrCall = (TextView) convertView.findViewById(R.id.tv_nr);
			hoder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			hoder.tvDate = (TextView) convertView.findViewById(R.id.tv_time);
			hoder.tvDateHint = (TextView) convertView
					.findViewById(R.id.tv_time_hint);
			hoder.button = (Button) convertView.findViewById(R.id.button1);
			hoder.tvExpressNum = (TextView) convertView.findViewById(R.id.tv_express);
			convertView.setTag(hoder);
		} else {
			hoder = (Holder) convertView.getTag();
		}
		final OrderQuery.SuborderList  suborderList = mOrder.getSuborderList().get(position);
		// Copies the hint's colours back onto tvDate, because setDateHint may have recoloured it
		// with msg_balance_tv for the suborder this row showed before.
		hoder.tvDate.setTextColor(hoder.tvDateHint.getTextColors());
		hoder.tvDateHint.setText("");
		// Re-enabled on each bind because setDateHint disables the button and sets the finished
		// text for suborders whose service has ended.
		hoder.button.setEnabled(true);
		// These mcc checks are separate ifs, and the ordertype 2 check after them runs last, so
		// its title, icon and visibility settings override whatever an mcc branch set.
		if(suborderList.getMcc()!=null && suborderList.getMcc().equals("310")){
			hoder.tvTitle.setText(mContext.getResources().getString(R.string.America));
			hoder.tvTitle.setCompoundDrawables(setIcon(R.drawable.flag_usa), null , null, null);
			hoder.tvChargeType.setText(mContext.getResources().getString(R.string.test_meal_one));
			hoder.tvNum.setText(mContext.getString(R.string.tv_card_user)+suborderList.getUsername());
			hoder.tvSimType.setText(mContext.getString(R.string.simType)+mContext.getResources().getString(R.string.tv_phone_card));
			hoder.tvSimSize.setText(mContext.getString(R.string.simSize)+isSimSize(suborderList.getSimcardsize()));
			hoder.tvData.setText(mContext.getString(R.string.tv_card_data)+suborderList.getPackage_data()+"M");
			hoder.tvVoice.setText(mContext.getString(R.string.tv_card_voice_local)+suborderList.getLocal_voice());
			hoder.tvIdd.setText(mContext.getString(R.string.tv_card_voice_idd)+suborderList.getRemainvoice_idd());
			// isNetCallBuyflag returns the open/unopen label and also shows or hides tvDate and
			// tvDateHint as a side effect.
			hoder.tvNr.setText(mContext.getString(R.string.tv_net_call)+isNetCallBuyflag(suborderList.getNetcall_buyflag(), hoder));
			hoder.tvMoney.setText(mContext.getString(R.string.tv_try_money)+suborderList.getSuborderfee());
			// Each date's hyphens become dots, so "yyyy-MM-dd" reads "yyyy.MM.dd", and the two
			// dates are then joined with a single hyphen.
			hoder.tvDate.setText(mContext.getString(R.string.tv_try_date)+suborderList.getBegin_date().replace("-", ".")+"-"+suborderList.getEnd_date().replace("-", "."));	
			// Besides returning the hint text, setDateHint may recolour tvDate and disable the
			// button.
			hoder.tvDateHint.setText(setDateHint(hoder, suborderList.getBegin_date(), suborderList.getEnd_date()));
			// Shows the SIM and usage lines and hides both call lines for this layout.
			isUSAView(hoder);
		}
		// Unlike the "310" branch, this one shows remaining data instead of package data, uses the
		// tm SIM type text and fills tvNrCall from the lxnum flag.
		if(suborderList.getMcc()!=null && suborderList.getMcc().equals("454")){
			hoder.tvTitle.setText(mContext.getResources().getString(R.string.Hongkong));
			hoder.tvTitle.setCompoundDrawables(setIcon(R.drawable.flag_hk), null , null, null);
			hoder.tvChargeType.setText(mContext.getResources().getString(R.string.test_meal_two));
			hoder.tvNum.setText(mContext.getString(R.string.tv_card_user)+suborderList.getUsername());
			hoder.tvSimType.setText(mContext.getString(R.string.simType)+mContext.getResources().getString(R.string.tv_phone_card_tm));
			hoder.tvSimSize.setText(mContext.getString(R.string.simSize)+isSimSize(suborderList.getSimcardsize()));
			hoder.tvData.setText(mContext.getString(R.string.tv_card_data)+suborderList.getRemaindata()+"M");
			hoder.tvVoice.setText(mContext.getString(R.string.tv_card_voice_local)+suborderList.getLocal_voice());
			hoder.tvIdd.setText(mContext.getString(R.string.tv_card_voice_idd)+suborderList.getRemainvoice_idd());
			// isLxnumCall only picks a label; it leaves date visibility alone, so isHKandIndView
			// below is what makes tvDate visible here.
			hoder.tvNrCall.setText(mContext.getString(R.string.tv_try_calls)+isLxnumCall(suborderList.getLxnum_flag()));
			hoder.tvMoney.setText(mContext.getString(R.string.tv_try_money)+suborderList.getSuborderfee());
			hoder.tvDate.setText(mContext.getString(R.string.tv_try_date)+suborderList.getBegin_date().replace("-", ".")+"-"+suborderList.getEnd_date().replace("-", "."));
			hoder.tvDateHint.setText(setDateHint(hoder, suborderList.getBegin_date(), suborderList.getEnd_date()));
			isHKandIndView(hoder);
		}
		// Same fields as the "454" branch; only the title, flag and charge type text differ.
		if(suborderList.getMcc()!=null && suborderList.getMcc().equals("510")){
			hoder.tvTitle.setText(mContext.getResources().getString(R.string.Indonesia));
			hoder.tvTitle.setCompoundDrawables(setIcon(R.drawable.flag_indonesia), null , null, null);
			hoder.tvChargeType.setText(mContext.getResources().getString(R.string.test_meal_three));
			hoder.tvNum.setText(mContext.getString(R.string.tv_card_user)+suborderList.getUsername());
			hoder.tvSimType.setText(mContext.getString(R.string.simType)+mContext.getResources().getString(R.string.tv_phone_card_tm));
			hoder.tvSimSize.setText(mContext.getString(R.string.simSize)+isSimSize(suborderList.getSimcardsize()));
			hoder.tvData.setText(mContext.getString(R.string.tv_card_data)+suborderList.getRemaindata()+"M");
			hoder.tvVoice.setText(mContext.getString(R.string.tv_card_voice_local)+suborderList.getLocal_voice());
			hoder.tvIdd.setText(mContext.getString(R.string.tv_card_voice_idd)+suborderList.getRemainvoice_idd());
			hoder.tvNrCall.setText(mContext.getString(R.string.tv_try_calls)+isLxnumCall(suborderList.getLxnum_flag()));
			hoder.tvMoney.setText(mContext.getString(R.string.tv_try_money)+suborderList.getSuborderfee());
			hoder.tvDate.setText(mContext.getString(R.string.tv_try_date)+suborderList.getBegin_date().replace("-", ".")+"-"+suborderList.getEnd_date().replace("-", "."));
			hoder.tvDateHint.setText(setDateHint(hoder, suborderList.getBegin_date(), suborderList.getEnd_date()));
			isHKandIndView(hoder);
		}
		// No date hint is computed here, so unless an mcc branch above set one, tvDateHint keeps
		// the empty text set at the start of the bind.
		if(suborderList.getOrdertype() == 2){
			hoder.tvTitle.setText(mContext.getResources().getString(R.string.tv_zalrilix_nr));
			hoder.tvTitle.setCompoundDrawables(setIcon(R.drawable.flag_nr), null , null, null);
			hoder.tvNr.setVisibility(View.VISIBLE);
			hoder.tvNr.setText(mContext.getString(R.string.tv_net_call)+isNetCallBuyflag(suborderList.getNetcall_buyflag(), hoder));
			hoder.tvMoney.setText(mContext.getString(R.string.tv_try_money)+suborderList.getSuborderfee());
			hoder.tvDate.setText(mContext.getString(R.string.tv_try_date)+suborderList.getBegin_date().replace("-", ".")+"-"+suborderList.getEnd_date().replace("-", "."));
			hoder.tvNum.setVisibility(View.GONE);
			hoder.tvSimType.setVisibility(View.GONE);
			hoder.tvSimSize.setVisibility(View.GONE);
			hoder.tvData.setVisibility(View.GONE);
			hoder.tvVoice.setVisibility(View.GONE);
			hoder.tvIdd.setVisibility(View.GONE);
			hoder.tvNrCall.setVisibility(View.GONE);
		}

		// The button appears only when the order status is 1 and the suborder is not ordertype 2.
		if(mOrder.getOrder_status()==1){
			if(suborderList.getOrdertype() == 2)
				hoder.button.setVisibility(View.GONE);
			else{
				hoder.button.setVisibility(View.VISIBLE);
				// Skipped when setDateHint has just disabled the button, so the finished text it
				// set is kept.
				if(hoder.button.isEnabled())
					hoder.button.setText(mContext.getString(R.string.tv_ljxf));
			}
		}else{
			hoder.button.setVisibility(View.GONE);
		}
		
		// An express code of 0 is treated as no code, and the line is hidden.
		if(mOrder.getExpress_code() != 0){
			hoder.tvExpressNum.setVisibility(View.VISIBLE);
			hoder.tvExpressNum.setText(mContext.getString(R.string.tv_order_express_num) + mOrder.getExpress_code());
		}else{
			hoder.tvExpressNum.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind so a recycled row acts on the suborder it now
		// shows, which the final local captures.
		hoder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(suborderList.getOrdertype() == 2){
					getReorderPrice(suborderList);
				}else{
					Intent intent = new Intent(mContext, RenewActivity.class);
					Bundle bundle = new Bundle();
					// putSerializable only accepts a Serializable, so SuborderList must implement
					// it for this to compile.
					bundle.putSerializable("ORDER_PACK", suborderList);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});		


		return convertView;
	}

	/**
	 * Shows every detail line except tvNr, including tvNrCall, which the ordertype 2 path hides.
	 */
	private void isHKandIndView(Holder hoder){
		
		hoder.tvNr.setVisibility(View.GONE);
		
		hoder.tvNum.setVisibility(View.VISIBLE);
		hoder.tvSimType.setVisibility(View.VISIBLE);
		hoder.tvSimSize.setVisibility(View.VISIBLE);
		hoder.tvVoice.setVisibility(View.VISIBLE);
		hoder.tvIdd.setVisibility(View.VISIBLE);
		hoder.tvNrCall.setVisibility(View.VISIBLE);
		hoder.tvMoney.setVisibility(View.VISIBLE);
		hoder.tvDate.setVisibility(View.VISIBLE);
		hoder.tvData.setVisibility(View.VISIBLE);
	}
	
	private void isUSAView(Holder hoder){

		hoder.tvNr.setVisibility(View.GONE);
		hoder.tvNrCall.setVisibility(View.GONE);
		
		hoder.tvNum.setVisibility(View.VISIBLE);
		hoder.tvSimType.setVisibility(View.VISIBLE);
		hoder.tvSimSize.setVisibility(View.VISIBLE);
		hoder.tvVoice.setVisibility(View.VISIBLE);
		hoder.tvIdd.setVisibility(View.VISIBLE);
		hoder.tvMoney.setVisibility(View.VISIBLE);
		hoder.tvDate.setVisibility(View.VISIBLE);
		hoder.tvData.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Bounds must be set because setCompoundDrawables draws a drawable at its current bounds; the
	 * drawable's minimum width and height are used for them.
	 */
	private Drawable setIcon (int drawableRes){
		Drawable drawable = mContext.getResources().getDrawable(drawableRes);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}
	/**
	 * Code 2 maps to micro and 3 to nano; 0 and any unlisted value, such as 1, keep the stdCard
	 * text set before the switch.
	 */
	private String isSimSize(int simType){
		String strSim = mContext.getResources().getString(R.string.stdCard);
		switch (simType) {
		case 0:
			strSim = mContext.getResources().getString(R.string.stdCard);
			break;
		case 2:
			strSim = mContext.getResources().getString(R.string.microCard);;
			break;
		case 3:
			strSim = mContext.getResources().getString(R.string.nanoCard);
			break;
		default:
			break;
		}
		return strSim;
	}

	/**
	 * A type of 0 gives the unbuy label, and any other value gives the buy label.
	 */
	private String isBuyBleBox(int type) {
		return (type == 0) ? mContext.getResources().getString(
				R.string.tv_unbuy) : mContext.getResources().getString(
				R.string.tv_buy);
	}

	/**
	 * With a flag of 0, the date line and its hint are hidden and the unopen label is returned;
	 * any other value shows both and returns the open label.
	 */
	private String isNetCallBuyflag(int type, Holder hoder) {
		if (type == 0) {
			hoder.tvDate.setVisibility(View.GONE);
			hoder.tvDateHint.setVisibility(View.GONE);
			return mContext.getResources().getString(R.string.tv_unopen);
		} else {
			hoder.tvDate.setVisibility(View.VISIBLE);
			hoder.tvDateHint.setVisibility(View.VISIBLE);
			return mContext.getResources().getString(R.string.tv_open);
		}

	}

	private String isLxnumCall(int type) {
		return (type == 0) ? mContext.getResources().getString(
				R.string.tv_unopen) : mContext.getResources().getString(
				R.string.tv_open);
	}
	/**
	 * days is Utils.dateDiff from today's date, formatted as yyyy-MM-dd, to beginDate. Above 4
	 * there is no hint; from 1 to 4, for example 3, every X in tv_remain_days becomes "3".
	 * Otherwise a second dateDiff to endDate of 0 or more gives the in-service hint and colour,
	 * and anything below 0 leaves the hint empty and marks the button finished.
	 */
	private String setDateHint(Holder hoder, String beginDate, String endDate) {
		String strDateHint = "";
		try {
			int days = Utils.dateDiff(
					Utils.GetDate(0, "yyyy-MM-dd"), beginDate);
			if (days > 4) {
				strDateHint = "";
			} else if (days <= 4 && days > 0) {
				strDateHint = mContext.getString(R.string.tv_remain_days);
				// "[X]" is a character class matching each literal X, so every X in the string is
				// replaced, not only the first.
				strDateHint = strDateHint.replaceAll("[X]",
						Integer.toString(days));
			} else if (Utils.dateDiff(
					Utils.GetDate(0, "yyyy-MM-dd"), endDate) >= 0) {
				hoder.tvDate.setTextColor(mContext.getResources().getColor(
						R.color.msg_balance_tv));
				strDateHint = mContext.getString(R.string.tv_in_service);
			} else {
				hoder.button.setEnabled(false);
				hoder.button.setText(R.string.tv_finished);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			hoder.tvDateHint.setText("");
		}
		return strDateHint;
	}
	/**
	 * The price request runs inside the overlay's onProgress callback; a failed response only
	 * shows the error code, and nothing is opened.
	 */
	private void getReorderPrice(final OrderQuery.SuborderList suborderList) {
		ProgressOverlay progress = new ProgressOverlay(mContext);
		progress.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				GetNRPriceRsp rsp = GetNRPriceReq.getNoRoamPrice(mContext);
				ResponseInfo baseRsp = rsp.getBaseRspInfo();
				if (!baseRsp.isSuccess()) {
					Res.toastErrCode(mContext, baseRsp);
				} else {
					rsp.getData().getBtBoxPrice();
					List<GetNRPriceRsp.Data.PackagePrice> priceList = rsp.getData().getPkgPrices();
					Intent intent = new Intent(mContext, AddMealDayAct.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ORDER_PACK", suborderList);
					// The cast requires the returned list object to be Serializable; otherwise it
					// throws ClassCastException before the activity starts.
					bundle.putSerializable("PKG_PRICE", (Serializable) priceList);
					bundle.putInt("COUNTRY_IDX", 101);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
	}
	/**
	 * Caches one row's child views, so findViewById runs only when a row is first inflated.
	 */
	class Holder {
		public ImageView ivSelIcon = null;
		public TextView  tvTitle = null;
		public TextView  tvChargeType = null;
		public TextView  tvNum = null;
		public TextView  tvSimType = null;
		public TextView  tvSimSize = null;
		public TextView  tvData = null;
		public TextView  tvVoice = null;
		public TextView  tvIdd = null;
		public TextView  tvNr = null;
		public TextView  tvNrCall = null;
		public TextView  tvMoney = null;
		public TextView  tvDate = null;
		public TextView tvDateHint;
		public Button button = null;
		public TextView tvExpressNum = null;

	}
}
