/*
 * Lists the user's saved shipping addresses, read from the Engine's user info. Tapping a row opens
 * ShipAddrDetailAct, and the add button opens ShipAddrEditAct for a new address. A receiver
 * registered in onCreate and removed in onDestroy listens for the shipment-changed broadcast sent
 * after edits and deletes; it re-reads the list from the Engine and redraws. Adding is refused
 * once the list holds MAX_SHIP_ADDR_NUM entries.
 */
package com.zalrilix.v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;

import java.util.List;

public class ShipAddrManagerAct extends NavigationActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private Button btnAddShipAddr;
	private LayoutInflater layoutInflater;		
    private ShipAddrAdapter adapter;
	
	/**
	 * Shared by the adapter and the click handlers. It is replaced, not modified, when the
	 * broadcast arrives.
	 */
	private List<GetUsrInfoRsp.ShipmentInfo> shipAddrList = null;

	// 快递地址广播
	private ShipmentInfoReceiver shipReceiver;
	// 快递地址最大个数
	public static final int MAX_SHIP_ADDR_NUM = 5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shipAddrList = Engine.getInstance().getUserInfo().getData().getShipment_info();
        setContentView(R.layout.ship_addr_manager);
        
        layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        adapter = new ShipAddrAdapter();

        ListView shipAddrListView = (ListView) findViewById(R.id.shipAddrListView);
        shipAddrListView.setAdapter(adapter);
        shipAddrListView.setOnItemClickListener(this);   
		btnAddShipAddr = (Button) findViewById(R.id.btnAddShipAddr);
		btnAddShipAddr.setOnClickListener(this);
        
        shipReceiver = new ShipmentInfoReceiver();
        IntentFilter i = new IntentFilter();
        i.addAction("com.zalrilix.lifenumber.onShipmentInfoChanged");
        // Registered here and unregistered in onDestroy, so the list refreshes even while the
        // detail or edit screens are on top.
        registerReceiver(shipReceiver, i);

    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(shipReceiver);
	}
    
	@Override
	protected void initNavigationBar() {
		setTitle("管理收货地址");
        getNavigationBar().hideRight();
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes straight into shipAddrList, matching getItemId, which returns
		// the position.
		GetUsrInfoRsp.ShipmentInfo shipInfo = shipAddrList.get(position);
		Intent intent = new Intent(this, ShipAddrDetailAct.class);
		Bundle b = new Bundle();
		b.putSerializable("SHIPMENT_INFO", shipInfo);
		intent.putExtras(b);
		startActivity(intent);
	}	
	
	@Override
	public void onClick(View v) {
		if(v == btnAddShipAddr){
			// With five or more addresses the form is not opened: size 5 shows the toast, while
			// size 4 opens an empty form.
			if (shipAddrList.size() >= MAX_SHIP_ADDR_NUM) {
				showShortToast("最多只能保存5个地址");
			} else {
				// No extras are passed, which puts ShipAddrEditAct in new-address mode.
				Intent intent = new Intent(this, ShipAddrEditAct.class);
				startActivity(intent);
			}
		}
	}	
    
    class ShipAddrAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shipAddrList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call.
            View layout = layoutInflater.inflate(R.layout.ship_addr_item, null);
            ImageView ivTick = (ImageView)layout.findViewById(R.id.ivTick);
            TextView tvRecipient = (TextView)layout.findViewById(R.id.tvRecipient);
            TextView tvDistrict = (TextView)layout.findViewById(R.id.tvDistrict);
            TextView tvAddr = (TextView)layout.findViewById(R.id.tvAddr);
            
            GetUsrInfoRsp.ShipmentInfo shipInfo = shipAddrList.get(position);
            tvRecipient.setText(shipInfo.getConsignee());
            // The region parts are joined with no separator here, unlike the slash form on the
            // detail screen.
            tvDistrict.setText(shipInfo.getState()+shipInfo.getCity()+shipInfo.getCounty());
            tvAddr.setText(shipInfo.getAddress());
            
            // The tick image is visible on every row and shows a right arrow, marking the row as
            // opening the detail screen.
            ivTick.setVisibility(View.VISIBLE);
            ivTick.setImageResource(R.drawable.arrow_right_bg);
            
            return layout;
        }

    }
    
	class ShipmentInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			shipAddrList = Engine.getInstance().getUserInfo().getData().getShipment_info();
			// The count and rows come from shipAddrList, so notifying the adapter after swapping
			// in the new list redraws everything.
			adapter.notifyDataSetChanged();			
		}
	}
}
