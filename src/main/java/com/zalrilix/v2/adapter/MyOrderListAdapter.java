/*
 * Shows the user's orders as swipeable list rows. The status of the first order picks the mode:
 * status 0 gives one row per order, and any other status gives one row per OrderInfo, flattened
 * into newOrderInfos by the constructor or setList. getView fills a reused row holder and lays it
 * out by status and order type. It also wires the row's tap to a detail screen, or to delOrder,
 * which sends a cancel request and refreshes balances and order lists when it succeeds. delOrder
 * reads delOrderId and delSubOrderId, so a click handler must set both before calling it.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.OrderInfoInterface;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.activity.BaseActivity;
import com.zalrilix.v2.activity.OrderDetailsAct;
import com.zalrilix.v2.activity.UnpaidOrderDetailsAct;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.CancelOrderReq;
import com.zalrilix.v2.net_interface.CancelOrderRsp;
import com.zalrilix.v2.net_interface.OrderQueryRsp;
import com.zalrilix.v2.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter whose row count and items come from either orderList or newOrderInfos, depending on
 * iOrderStatus.
 */
public class MyOrderListAdapter extends BaseAdapter
{
	/**
	 * Used to inflate rows, load resources, start activities, send broadcasts, and cast to
	 * BaseActivity for toasts.
	 */
	private Context mContext;
	private LayoutInflater lInflater;
	/**
	 * Each row's content view is set to this width, so the content fills the screen and the action
	 * area starts off-screen to the right inside the HorizontalScrollView.
	 */
	private int mScreentWidth;
	/**
	 * Public and replaceable through setList or setList_order; in status 0 it is the direct source
	 * of rows.
	 */
	public List<OrderQueryRsp.Data.Order> orderList;
	/**
	 * Copied from the first order whenever a non-empty list is loaded. 0 means one row per order;
	 * 3 gets gray, finished-style rows; other values get detail or delete rows.
	 */
	private int iOrderStatus = 0;
	/**
	 * Target of the next delOrder call; the click handlers write it just before calling delOrder.
	 */
	private String delOrderId;
	/**
	 * Empty string when a whole order is cancelled from btOne; a sub-order id when cancelling a
	 * type-12 item.
	 */
	private String delSubOrderId;

	/**
	 * One entry per OrderInfo across all orders, in list order; filled only when iOrderStatus is
	 * non-zero. For example, orders holding 2 and 3 infos give 5 rows.
	 */
	private List<OrderInfoInterface> newOrderInfos = new ArrayList<OrderInfoInterface>();
	
	/**
	 * Builds the same flattened rows as setList, except each row's order id is copied from the
	 * parent Order rather than from the OrderInfo.
	 */
	public MyOrderListAdapter(Context context, int screentWidth, List<OrderQueryRsp.Data.Order> orderPackList)
	{
		newOrderInfos.clear();
		mContext = context;
		mScreentWidth = screentWidth;
		orderList = orderPackList;
		lInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null or empty list, iOrderStatus stays 0, so getCount and getItem read orderList
		// directly.
		if (orderList != null && orderList.size() != 0)
		{
			// Only the first order's status is read; the whole list is treated as that status.
			iOrderStatus = orderList.get(0).getOrderStatus();
			
			if (iOrderStatus != 0) {
				for (OrderQueryRsp.Data.Order o : orderList)
				{
					List<OrderQueryRsp.Data.OrderInfo> orderInfos = o.getOrderInfos();
					// Orders with no infos add no rows.
					if (orderInfos != null) {
						for (OrderQueryRsp.Data.OrderInfo oi : orderInfos) {
							OrderInfoInterface noi = new OrderInfoInterface();
							noi.setMcc(oi.getMcc());
							noi.setMnc(oi.getMnc());
							noi.setOrderId(o.getOrderId());
							noi.setSubOrderId(oi.getSubOrderId());
							noi.setOrderType(oi.getOrderType());
							noi.setTrips(oi.getTrips());
							noi.setUserNum(oi.getUserNum());
							noi.setSubOrderFee(oi.getSubOrderFee());
							noi.setOrderType(oi.getOrderType());
							noi.setCardSize(oi.getCardSize());
							newOrderInfos.add(noi);
						}
					}
				}
			}
			
		}
	}
	
	/**
	 * Replaces the data and rebuilds the flattened rows. Callers still need notifyDataSetChanged
	 * for the list to redraw. With a null or empty list, the flattened rows are cleared but
	 * iOrderStatus keeps its previous value.
	 */
	public void setList(List<OrderQueryRsp.Data.Order> orderPackList) {
		this.newOrderInfos.clear();
		this.orderList = orderPackList;
		if (orderList != null && orderList.size() != 0) {
			iOrderStatus = orderList.get(0).getOrderStatus();
			if (iOrderStatus != 0) {				 
				for (OrderQueryRsp.Data.Order order : orderList) {
					List<OrderQueryRsp.Data.OrderInfo> orderInfos = order.getOrderInfos();
					if (orderInfos == null) {
						continue;
					}
					for (OrderQueryRsp.Data.OrderInfo oi : orderInfos) {
						OrderInfoInterface noi = new OrderInfoInterface();
						noi.setMcc(oi.getMcc());
						noi.setMnc(oi.getMnc());
						// Here the order id comes from the OrderInfo itself, not from the
						// enclosing Order as the constructor does.
						noi.setOrderId(oi.getOrderId());
						noi.setSubOrderId(oi.getSubOrderId());
						noi.setOrderType(oi.getOrderType());
						noi.setTrips(oi.getTrips());
						noi.setUserNum(oi.getUserNum());
						noi.setSubOrderFee(oi.getSubOrderFee());
						noi.setOrderType(oi.getOrderType());
						noi.setCardSize(oi.getCardSize());
						newOrderInfos.add(noi);
					}
				}
			}
		}
    }

	public List<OrderQueryRsp.Data.Order> getList_order() {
		return orderList;
	}

	/**
	 * Only swaps orderList; unlike setList, it leaves newOrderInfos and iOrderStatus as they are,
	 * so in a non-zero status the row count still comes from the old flattened rows.
	 */
	public void setList_order(List<OrderQueryRsp.Data.Order> list_order) {
		this.orderList = list_order;
	}

	/**
	 * Row count follows the mode chosen by iOrderStatus: orders in status 0, flattened OrderInfos
	 * otherwise.
	 */
	@Override
	public int getCount()
	{
		return iOrderStatus != 0 ? newOrderInfos.size() : orderList.size();
	}

	/**
	 * Returns an OrderQueryRsp.Data.Order in status 0 and an OrderInfoInterface otherwise, so
	 * callers must cast by mode.
	 */
	@Override
	public Object getItem(int position)
	{
		return iOrderStatus != 0 ? newOrderInfos.get(position) : orderList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Uses the holder pattern: a new row looks up its views once, and a reused row gets its holder
	 * from the tag. Listeners are attached on every call so they capture this position. The view
	 * setup below runs on every call and sets both visibility and text, so a reused row from
	 * another order type is overwritten.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ListHoder mHoder;

		if (convertView == null)
		{
			mHoder = new ListHoder();

			// Inflated with a null parent, so the root's layout params come from the ListView when
			// it is added.
			convertView = lInflater.inflate(R.layout.my_orders_item, null);
			
			mHoder.hSView = (HorizontalScrollView)convertView.findViewById(R.id.hsv);
			mHoder.action = convertView.findViewById(R.id.ll_action);
			mHoder.btOne = (Button)convertView.findViewById(R.id.button1);
			mHoder.btTwo = (Button)convertView.findViewById(R.id.button2);
			mHoder.btThree = (Button)convertView.findViewById(R.id.button3);
			
			// These tags are written only when a row is first inflated, so a reused row keeps the
			// position it was created for.
			mHoder.btOne.setTag(position);
			mHoder.btTwo.setTag(position);
			mHoder.btThree.setTag(position);
			
			mHoder.content = convertView.findViewById(R.id.item);
			// Changing the existing params object is enough here, because the row has not been
			// laid out yet.
			ViewGroup.LayoutParams lp = mHoder.content.getLayoutParams();
			lp.width = mScreentWidth;
			mHoder.content.setTag(position);

			mHoder.countryTitle = (RelativeLayout) convertView.findViewById(R.id.countryTitle);
			mHoder.ivCountryFlag = (ImageView) convertView.findViewById(R.id.countryFlag);
			mHoder.tvCountryName = (TextView) convertView.findViewById(R.id.countryName);
			mHoder.tvOpName = (TextView) convertView.findViewById(R.id.operator);
			mHoder.tvGoodsName = (TextView) convertView.findViewById(R.id.goodsName);
			mHoder.layoutCentre = (LinearLayout) convertView.findViewById(R.id.ll_centre);
			mHoder.tvOrderNO = (TextView) convertView.findViewById(R.id.orderNO);
			mHoder.tvGoodsNum = (TextView) convertView.findViewById(R.id.goodsNum);
			mHoder.tvBtBox = (TextView) convertView.findViewById(R.id.btBox);
			mHoder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.goodsPrice);
			mHoder.tvUseDate = (TextView) convertView.findViewById(R.id.tvUseDate);
			mHoder.tvCardType = (TextView) convertView.findViewById(R.id.cardType);
			mHoder.opBtn = (Button) convertView.findViewById(R.id.opBtn);
			convertView.setTag(mHoder);
		}
		else
		{
			// Status-3 rows swap in gray backgrounds, so a reused row is first reset to the normal
			// drawables before its status decides again.
			mHoder = (ListHoder)convertView.getTag();
			mHoder.countryTitle.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.forms_btn_up));
			mHoder.layoutCentre.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.forms_btn_center));
			mHoder.opBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.forms_full_right_down_btn_bg));
		}
		
		// Snaps the swipe to fully closed or fully open when the finger is released; other actions
		// return false so the scroll view still handles the drag.
		convertView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean consume = false;
				switch(event.getAction())
				{
				case MotionEvent.ACTION_UP:
					// The touched view is the row root, whose tag holds the ListHoder set above.
					ListHoder vh = (ListHoder)v.getTag();
					int scrollX = vh.hSView.getScrollX();
					int actionW = vh.action.getWidth();
					// Halfway rule: with an action width of 200, releasing at scrollX 90 closes
					// the row and releasing at 120 opens it.
					if(scrollX < actionW / 2)
					{
						vh.hSView.smoothScrollTo(0, 0);
					}
					else
					{
						vh.hSView.smoothScrollTo(actionW, 0);
					}
					consume = true;
				break;
				}
				
				return consume;
			}
			
		});
		
		// A reused row may have been left swiped open, so it jumps back to closed without
		// animation.
		if(mHoder.hSView.getScrollX() != 0)
		{
			mHoder.hSView.scrollTo(0, 0);
		}
		
		// setOnClickListener makes the button clickable again, so this must come before the
		// status-3 branch, which turns clicking off after it.
		mHoder.opBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Status 0 opens the unpaid-order screen with the whole Order under the ORDER_PACK
				// key. Otherwise, type 12 deletes the item and any other type opens the detail
				// screen with the flattened OrderInfoInterface.
				if (iOrderStatus == 0)
				{
					Intent intent = new Intent(mContext, UnpaidOrderDetailsAct.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ORDER_PACK", orderList.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else {
					if (newOrderInfos.get(position).getOrderType() == 12)
					{
						// Both ids are stored before delOrder runs, because delOrder reads them
						// from the fields.
						delOrderId = newOrderInfos.get(position).getOrderId();
						delSubOrderId = newOrderInfos.get(position).getSubOrderId();
						delOrder();
					}else {
						Intent intent = new Intent(mContext, OrderDetailsAct.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("ORDER_PACK", newOrderInfos.get(position));
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			}
		});
		// Cancels the whole order, with an empty sub-order id. It indexes orderList, which matches
		// rows only in status 0, the only mode where btOne is shown.
		mHoder.btOne.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				delOrderId = orderList.get(position).getOrderId();
				delSubOrderId = "";
				delOrder();
			}
		});

		// Status 0 shows a generic goods name, the order number, and the number of OrderInfos as
		// the item count.
		if(iOrderStatus == 0){
			
			OrderQueryRsp.Data.Order mOrder = orderList.get(position);

			mHoder.ivCountryFlag.setVisibility(View.GONE);
			mHoder.tvCountryName.setVisibility(View.GONE);
			mHoder.tvOpName.setVisibility(View.GONE);
			mHoder.tvGoodsName.setVisibility(View.VISIBLE);
			mHoder.tvOrderNO.setVisibility(View.VISIBLE);
			mHoder.tvCardType.setVisibility(View.GONE);
			mHoder.tvBtBox.setVisibility(View.GONE);
			mHoder.tvUseDate.setVisibility(View.GONE);
			mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
			mHoder.tvGoodsPrice.setVisibility(View.GONE);
			mHoder.btOne.setVisibility(View.VISIBLE);

			mHoder.tvGoodsName.setText("手机卡");

			String tmp = mContext.getString(R.string.orderNO_, mOrder.getOrderId());
			mHoder.tvOrderNO.setText(tmp);

			// An order with no info list shows a count of 0.
			if(mOrder.getOrderInfos() != null){
				tmp =  mContext.getString(R.string.commodityNum_, mOrder.getOrderInfos().size());
			}else{
				tmp =  mContext.getString(R.string.commodityNum_, 0);
			}
			mHoder.tvGoodsNum.setText(tmp);

			mHoder.opBtn.setText(R.string.tv_ljfk);

		}else if(iOrderStatus == 3){
			// Finished orders get gray backgrounds and a finished label on the action button.
			mHoder.countryTitle.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.forms_btn_up_gray));
			mHoder.layoutCentre.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.forms_btn_center_gray));
			mHoder.opBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.forms_btn_down_gray));
			// Runs after setOnClickListener, so the button stays unclickable for this row until
			// the next getView call makes it clickable again.
			mHoder.opBtn.setClickable(false);
			mHoder.opBtn.setText(R.string.tv_finished);
			mHoder.btOne.setVisibility(View.GONE);

			// In non-zero statuses the position indexes the flattened rows, not orderList.
			OrderInfoInterface newOrderInfo = newOrderInfos.get(position);
			int orderType = newOrderInfo.getOrderType();
			// The type checks that follow are separate ifs. Types 0 and 12 share one layout; types
			// other than 0, 12, 10, 11 and 2 change no field visibility or text here.
			if (orderType == 0 || orderType == 12)
			{
				mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
				mHoder.tvCountryName.setVisibility(View.VISIBLE);
				mHoder.tvOpName.setVisibility(View.VISIBLE);
				mHoder.tvGoodsName.setVisibility(View.GONE);
				mHoder.tvOrderNO.setVisibility(View.VISIBLE);
				mHoder.tvCardType.setVisibility(View.GONE);
				mHoder.tvBtBox.setVisibility(View.GONE);
				mHoder.tvUseDate.setVisibility(View.GONE);
				mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
				mHoder.tvGoodsPrice.setVisibility(View.GONE);
				
				// The flag and country come from the mcc alone; the operator name is set only for
				// one mnc per mcc. For any other mcc or mnc, those views are not set in this
				// branch.
				String mcc = newOrderInfo.getMcc();
				String mnc = newOrderInfo.getMnc();
				if (mcc.equals("310"))
				{
					mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_usa));
					mHoder.tvCountryName.setText(mContext.getString(R.string.America));

					if (mnc.equals("38"))
					{
						mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_one));
					}
				}
				else if (mcc.equals("454"))
				{
					mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_hk));
					mHoder.tvCountryName.setText(mContext.getString(R.string.Hongkong));

					if (mnc.equals("09"))
					{
						mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_two));
					}

				}else if (mcc.equals("510"))
				{
					mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_indonesia));
					mHoder.tvCountryName.setText(mContext.getString(R.string.Indonesia));

					if (mnc.equals("10"))
					{
						mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_three));
					}

				}else if (mcc.equals("520"))
				{
					mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_thailand));
					mHoder.tvCountryName.setText(mContext.getString(R.string.Thailand));

					if (mnc.equals("88"))
					{
						mHoder.tvOpName.setText(mContext.getString(R.string.TrueMoveH));
					}
				}

				String tmp = mContext.getString(R.string.orderNO_, newOrderInfo.getOrderId());
				mHoder.tvOrderNO.setText(tmp);

				// The item count for these rows is the OrderInfo's user number, not a count of
				// infos.
				tmp = mContext.getString(R.string.commodityNum_, newOrderInfo.getUserNum());
				mHoder.tvGoodsNum.setText(tmp);

			}
			// Type 10 uses a fixed flag, country text and operator name that do not depend on mcc
			// or mnc.
			if(orderType == 10){
				mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
				mHoder.tvCountryName.setVisibility(View.VISIBLE);
				mHoder.tvOpName.setVisibility(View.VISIBLE);
				mHoder.tvGoodsName.setVisibility(View.GONE);
				mHoder.tvOrderNO.setVisibility(View.VISIBLE);
				mHoder.tvCardType.setVisibility(View.GONE);
				mHoder.tvBtBox.setVisibility(View.GONE);
				mHoder.tvUseDate.setVisibility(View.GONE);
				mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
				mHoder.tvGoodsPrice.setVisibility(View.GONE);

				mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_hk_friend));
				mHoder.tvCountryName.setText(mContext.getString(R.string.FriendlyHK));

				mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_two));

				String tmp = mContext.getString(R.string.orderNO_, newOrderInfo.getOrderId());
				mHoder.tvOrderNO.setText(tmp);

				tmp = mContext.getString(R.string.commodityNum_, newOrderInfo.getUserNum());
				mHoder.tvGoodsNum.setText(tmp);

			}
			// Type 11 hides the operator line and shows only the fixed flag and name.
			if(orderType == 11){
				mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
				mHoder.tvCountryName.setVisibility(View.VISIBLE);
				mHoder.tvOpName.setVisibility(View.GONE);
				mHoder.tvGoodsName.setVisibility(View.GONE);
				mHoder.tvOrderNO.setVisibility(View.VISIBLE);
				mHoder.tvCardType.setVisibility(View.GONE);
				mHoder.tvBtBox.setVisibility(View.GONE);
				mHoder.tvUseDate.setVisibility(View.GONE);
				mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
				mHoder.tvGoodsPrice.setVisibility(View.GONE);

				mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_tuniu));
				mHoder.tvCountryName.setText(mContext.getString(R.string.Tuniu));

				String tmp = mContext.getString(R.string.orderNO_, newOrderInfo.getOrderId());
				mHoder.tvOrderNO.setText(tmp);

				tmp = mContext.getString(R.string.commodityNum_, newOrderInfo.getUserNum());
				mHoder.tvGoodsNum.setText(tmp);

			}
			// In finished rows, type 2 swaps the item count for the first trip's box flag, its
			// date range and the sub-order fee.
			if(orderType == 2){
				mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
				mHoder.tvCountryName.setVisibility(View.VISIBLE);
				mHoder.tvOpName.setVisibility(View.GONE);
				mHoder.tvGoodsName.setVisibility(View.GONE);
				mHoder.tvOrderNO.setVisibility(View.VISIBLE);
				mHoder.tvCardType.setVisibility(View.GONE);
				mHoder.tvBtBox.setVisibility(View.VISIBLE);
				mHoder.tvUseDate.setVisibility(View.VISIBLE);
				mHoder.tvGoodsNum.setVisibility(View.GONE);
				mHoder.tvGoodsPrice.setVisibility(View.VISIBLE);

				mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_no_roam));
				mHoder.tvCountryName.setText(mContext.getString(R.string.NoRoaming));

				String tmp = mContext.getString(R.string.orderNO_, newOrderInfo.getOrderId());
				mHoder.tvOrderNO.setText(tmp);

				// A flag of 1 shows "有"; any other value shows "无". Only the first trip is read.
				tmp = newOrderInfo.getTrips().get(0).getBtBuyFlag() == 1 ? "有" : "无";
				tmp = mContext.getString(R.string.btBox_, tmp);
				mHoder.tvBtBox.setText(tmp);

				String beginDate = newOrderInfo.getTrips().get(0).getBeginDate();
				String endDate = newOrderInfo.getTrips().get(0).getEndDate();

				// Hyphens in each date become dots, so the hyphen added between them is the only
				// one left. For example, YYYY-MM-DD and YYYY-MM-DD show as YYYY.MM.DD-YYYY.MM.DD.
				if(beginDate.indexOf("-") != -1){
					beginDate = beginDate.replace("-", ".");
				}
				if(endDate.indexOf("-") != -1){
					endDate = endDate.replace("-", ".");
				}
				tmp = mContext.getString(R.string.useDate_, beginDate + "-" + endDate);
				mHoder.tvUseDate.setText(tmp);
				
				tmp = mContext.getString(R.string.goodsAmount_, newOrderInfo.getSubOrderFee());
				mHoder.tvGoodsPrice.setText(tmp);
			}

		}else {
			// Any status other than 0 or 3 lands here; rows are clickable and default to a
			// check-details label.
			mHoder.btOne.setVisibility(View.GONE);

			OrderInfoInterface newOrderInfo = newOrderInfos.get(position);
			int orderType = newOrderInfo.getOrderType();
			// Types 0 and 12 use the same mcc lookup as the finished branch.
			if (orderType == 0 || orderType == 12)
			{
				mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
				mHoder.tvCountryName.setVisibility(View.VISIBLE);
				mHoder.tvOpName.setVisibility(View.VISIBLE);
				mHoder.tvGoodsName.setVisibility(View.GONE);
				mHoder.tvOrderNO.setVisibility(View.VISIBLE);
				mHoder.tvCardType.setVisibility(View.GONE);
				mHoder.tvBtBox.setVisibility(View.GONE);
				mHoder.tvUseDate.setVisibility(View.GONE);
				mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
				mHoder.tvGoodsPrice.setVisibility(View.GONE);

				String mcc = newOrderInfo.getMcc();
				String mnc = newOrderInfo.getMnc();
				if (mcc.equals("310"))
				{
					mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_usa));
					mHoder.tvCountryName.setText(mContext.getString(R.string.America));

					if (mnc.equals("38"))
					{
						mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_one));
					}
				}
				else if (mcc.equals("454"))
				{
					mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_hk));
					mHoder.tvCountryName.setText(mContext.getString(R.string.Hongkong));

					if (mnc.equals("09"))
					{
						mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_two));
					}

				}else if (mcc.equals("510"))
				{
					mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_indonesia));
					mHoder.tvCountryName.setText(mContext.getString(R.string.Indonesia));

					if (mnc.equals("10"))
					{
						mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_three));
					}

				}else if (mcc.equals("520"))
				{
					mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_thailand));
					mHoder.tvCountryName.setText(mContext.getString(R.string.Thailand));

					if (mnc.equals("88"))
					{
						mHoder.tvOpName.setText(mContext.getString(R.string.TrueMoveH));
					}
				}

				String tmp = mContext.getString(R.string.orderNO_, newOrderInfo.getOrderId());
				mHoder.tvOrderNO.setText(tmp);

				tmp = mContext.getString(R.string.commodityNum_, newOrderInfo.getUserNum());
				mHoder.tvGoodsNum.setText(tmp);
				// Set before the type-12 check so that type 12 can override it with the delete
				// label.
				mHoder.opBtn.setText(R.string.checkDetails);

                // Type 12 additionally shows the fee and a SIM type string, chosen by Res.getSim
                // from the first trip's SIM type and size. It labels the button delete, which
                // matches the delete path in the button's click handler.
                if (newOrderInfo.getOrderType() == 12)
                {
                    tmp = mContext.getString(R.string.goodsAmount_, newOrderInfo.getSubOrderFee());
                    mHoder.tvGoodsPrice.setText(tmp);
                    mHoder.tvGoodsPrice.setVisibility(View.VISIBLE);

                    int size = newOrderInfo.getTrips().get(0).getSimcardSize();
                    int type = newOrderInfo.getTrips().get(0).getSimcardType();
                    tmp = mContext.getString(R.string.simType_, mContext.getString(Res.getSim(type, size)));
                    mHoder.tvCardType.setText(tmp);
                    mHoder.tvCardType.setVisibility(View.VISIBLE);

                    mHoder.opBtn.setText(R.string.delete);
                }

			}

			// The remaining types show the same fields as in the finished branch, but with the
			// check-details label.
			if(orderType == 10){
				mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
				mHoder.tvCountryName.setVisibility(View.VISIBLE);
				mHoder.tvOpName.setVisibility(View.VISIBLE);
				mHoder.tvGoodsName.setVisibility(View.GONE);
				mHoder.tvOrderNO.setVisibility(View.VISIBLE);
				mHoder.tvCardType.setVisibility(View.GONE);
				mHoder.tvBtBox.setVisibility(View.GONE);
				mHoder.tvUseDate.setVisibility(View.GONE);
				mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
				mHoder.tvGoodsPrice.setVisibility(View.GONE);

				mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_hk_friend));
				mHoder.tvCountryName.setText(mContext.getString(R.string.FriendlyHK));

				mHoder.tvOpName.setText(mContext.getString(R.string.test_meal_two));

				String tmp = mContext.getString(R.string.orderNO_, newOrderInfo.getOrderId());
				mHoder.tvOrderNO.setText(tmp);

				tmp = mContext.getString(R.string.commodityNum_, newOrderInfo.getUserNum());
				mHoder.tvGoodsNum.setText(tmp);
				mHoder.opBtn.setText(R.string.checkDetails);
			}
			if(orderType == 11){
				mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
				mHoder.tvCountryName.setVisibility(View.VISIBLE);
				mHoder.tvOpName.setVisibility(View.GONE);
				mHoder.tvGoodsName.setVisibility(View.GONE);
				mHoder.tvOrderNO.setVisibility(View.VISIBLE);
				mHoder.tvCardType.setVisibility(View.GONE);
				mHoder.tvBtBox.setVisibility(View.GONE);
				mHoder.tvUseDate.setVisibility(View.GONE);
				mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
				mHoder.tvGoodsPrice.setVisibility(View.GONE);

				mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_tuniu));
				mHoder.tvCountryName.setText(mContext.getString(R.string.Tuniu));

				String tmp = mContext.getString(R.string.orderNO_, newOrderInfo.getOrderId());
				mHoder.tvOrderNO.setText(tmp);

				tmp = mContext.getString(R.string.commodityNum_, newOrderInfo.getUserNum());
				mHoder.tvGoodsNum.setText(tmp);
				mHoder.opBtn.setText(R.string.checkDetails);
			}
			// Unlike the finished branch, type 2 here shows the item count and hides the box, date
			// and price lines.
			if(orderType == 2){
				mHoder.ivCountryFlag.setVisibility(View.VISIBLE);
				mHoder.tvCountryName.setVisibility(View.VISIBLE);
				mHoder.tvOpName.setVisibility(View.GONE);
				mHoder.tvGoodsName.setVisibility(View.GONE);
				mHoder.tvOrderNO.setVisibility(View.VISIBLE);
				mHoder.tvCardType.setVisibility(View.GONE);
				mHoder.tvBtBox.setVisibility(View.GONE);
				mHoder.tvUseDate.setVisibility(View.GONE);
				mHoder.tvGoodsNum.setVisibility(View.VISIBLE);
				mHoder.tvGoodsPrice.setVisibility(View.GONE);

				mHoder.ivCountryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.flag_no_roam));
				mHoder.tvCountryName.setText(mContext.getString(R.string.NoRoaming));

				String tmp = mContext.getString(R.string.orderNO_, newOrderInfo.getOrderId());
				mHoder.tvOrderNO.setText(tmp);

				tmp = mContext.getString(R.string.commodityNum_, newOrderInfo.getUserNum());
				mHoder.tvGoodsNum.setText(tmp);
				mHoder.opBtn.setText(R.string.checkDetails);
			}
		}

		return convertView;
	}
	
	/**
	 * Sends the cancel for delOrderId and delSubOrderId inside a ProgressOverlay callback, then
	 * reports the outcome. The caller must set both fields first.
	 */
	private void delOrder()
	{
		ProgressOverlay progressOverlay = new ProgressOverlay(mContext);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent()
		{
			@Override
			public void onProgress()
			{
				// A null response is taken as no network and ends with a toast; mContext must be a
				// BaseActivity for that toast.
				CancelOrderRsp rsp = CancelOrderReq.cancelOrder(mContext, delOrderId, delSubOrderId);
				if (rsp == null)
				{
					//无网络
					((BaseActivity)mContext).showShortToast(mContext.getString(R.string.errorNetwork2));
					return;
				}
				// On success, the returned balance is saved and the order query is rerun with "3".
				// Two broadcasts are sent so other screens can react. The adapter's own list is
				// not changed here.
				if (rsp.getResponseInfo().isSuccess())
				{
					String balance = rsp.getData().getBalance();

					// Double.valueOf throws if the balance string is null or not numeric.
					SpUtil.setBalance(Double.valueOf(balance));
					Engine.getInstance().queryOrder(mContext, "3");
					Intent intent = new Intent();
					intent.setAction("com.zalrilix.lifenumber.onMyChanged");
					mContext.sendBroadcast(intent);

					Intent intent1 = new Intent();
					intent1.setAction("com.zalrilix.lifenumber.activity.MyOrderReceiver");
					mContext.sendBroadcast(intent1);
				}
				else
				{
					// Any failure that did carry a response shows the server's error code through
					// Res.
					Res.toastErrCode(mContext, rsp.getResponseInfo());
				}
			}
		});
	}

	/**
	 * Holds a row's looked-up views, kept in the row's tag so a reused row skips findViewById.
	 */
	class ListHoder
	{
		/**
		 * Scroll container for the row; its scrollX is checked against the action width to decide
		 * open or closed.
		 */
		HorizontalScrollView hSView;
		RelativeLayout countryTitle;
		ImageView ivCountryFlag;
		TextView tvCountryName;
		TextView tvOpName;
		TextView tvGoodsName;
		LinearLayout layoutCentre;
		TextView tvOrderNO;
		TextView tvGoodsNum;
		TextView tvBtBox;
		TextView tvGoodsPrice;
		TextView tvUseDate;
		TextView tvCardType;
		Button opBtn;
		Button btOne;
		Button btTwo;
		Button btThree;
		/**
		 * Content part of the row, sized to the screen width in getView.
		 */
		View content;
		/**
		 * Action area revealed by swiping; its width is the full-open scroll position and sets the
		 * halfway point for snapping.
		 */
		View action;
	}
}
