/*
 * Lists the user's orders; each row shows a shortened order number, the order time, the number of
 * sub-orders and one action button chosen by the order's status. Status 0 labels the button
 * tv_ljfk and opens UnpaidOrderDetailsAct, status 1 labels it checkDetails and opens
 * CheckMyOrderAct, and status 3 shows a finished, unclickable button on a grey row. Each screen
 * that is opened receives the order as a serializable extra.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.activity.CheckMyOrderAct;
import com.zalrilix.v2.activity.UnpaidOrderDetailsAct;
import com.zalrilix.v2.net_interface.OrderQuery;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter{
    Context mContext;
    LayoutInflater lInflater;
    /**
     * Read directly on every bind; after replacing or changing it, callers call
     * notifyDataSetChanged.
     */
    public List<OrderQuery.OrderList> listOrder;
    
    public MyOrderAdapter(Context context,List<OrderQuery.OrderList> listAll){
        this.listOrder = listAll;
        this.mContext = context;
        lInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        return listOrder.size();
    }

    @Override
    public Object getItem(int position) {
        return listOrder.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows inflate my_order_adapter and cache their child views in a Holder kept as the
        // tag; reused rows read the tag back.
        Holder holder = null;
        if(convertView == null){
            holder = new Holder();
            convertView = lInflater.inflate(R.layout.my_order_adapter ,null);
            holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.tvOrderDate = (TextView) convertView.findViewById(R.id.tv_order_date);
            holder.tvOrderCount = (TextView) convertView.findViewById(R.id.tv_order_count);
            holder.button = (Button) convertView.findViewById(R.id.button1);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        
        
        final OrderQuery.OrderList order = listOrder.get(position);
        // Only the last 16 characters of the order id are shown, so ids must be at least 16
        // characters long or subSequence throws. Example: a 20-character id shows the characters
        // at indexes 4 to 19.
        holder.tvOrderNum.setText(mContext.getString(R.string.tv_order_num, order.getOrderid().subSequence(order.getOrderid().length()-16, order.getOrderid().length())));
        holder.tvOrderDate.setText(mContext.getString(R.string.tv_order_date, order.getOrder_time()));
        // The count shown is the number of sub-orders in the order.
        holder.tvOrderCount.setText(mContext.getString(R.string.tv_order_count, order.getSuborderList().size()));
        switch (order.getOrder_status()) {
        case 0:
            holder.button.setText(mContext.getString(R.string.tv_ljfk));
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,UnpaidOrderDetailsAct.class);
                    Bundle bundle = new Bundle();
                    // Unpaid orders are passed under the key ORDER_PACK and status-1 orders under
                    // ORDER; each receiving activity reads its own key.
                    bundle.putSerializable("ORDER_PACK", order);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            break;
        case 1:
            holder.button.setText(mContext.getString(R.string.checkDetails));
            holder.button.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,CheckMyOrderAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ORDER", order);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            break;
        case 3:
            holder.button.setText(mContext.getString(R.string.tv_finished));
            // Finished orders get a button that cannot be clicked, dimgrey text and a grey3 row
            // background.
            holder.button.setClickable(false);
            holder.button.setTextColor(mContext.getResources().getColor(R.color.dimgrey));
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.grey3));
            break;
        }
        return convertView;
    }

    /**
     * Cached child views of one my_order_adapter row.
     */
    class Holder {
        public TextView tvOrderNum = null;
        public TextView tvOrderDate = null;
        public TextView tvOrderCount = null;
        public Button button = null;
    }

}
