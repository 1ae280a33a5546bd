/*
 * Lets the user pick one shipping address from the Engine's user info. Tapping a row marks only
 * that address as selected, stores the list back into the Engine and closes; the back button takes
 * the same path. The right navigation text opens ShipAddrManagerAct. A receiver registered in
 * onCreate and removed in onDestroy re-reads the list from the Engine whenever the
 * shipment-changed broadcast arrives.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;

import java.util.List;

/**
 * 
 * 类描述：快递地址选择界面
 */
public class ShipAddrSelAct extends NavigationActivity implements AdapterView.OnItemClickListener{
	private LayoutInflater layoutInflater;		
    private ShipAddrAdapter adapter;
	
	private List<GetUsrInfoRsp.ShipmentInfo> shipAddrList = null;

	/**
	 * The user info object the list came from. onLeftClick writes the list back into it before
	 * handing it to the Engine.
	 */
	private GetUsrInfoRsp usrInfoRsp;
	// 快递地址广播
	private ShipmentInfoReceiver shipReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usrInfoRsp = Engine.getInstance().getUserInfo();
        shipAddrList = usrInfoRsp.getData().getShipment_info();
        setContentView(R.layout.ship_addr_sel);
        
        layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        adapter = new ShipAddrAdapter();

        ListView shipAddrListView = (ListView) findViewById(R.id.shipAddrListView);
        shipAddrListView.setAdapter(adapter);
        shipAddrListView.setOnItemClickListener(this);     
        shipReceiver = new ShipmentInfoReceiver();
        IntentFilter i = new IntentFilter();
        i.addAction("com.zalrilix.lifenumber.onShipmentInfoChanged");
        registerReceiver(shipReceiver, i);

    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(shipReceiver);
	}
    
	@Override
	protected void initNavigationBar() {
		setTitle("选择收货地址");
        getNavigationBar().hideRightImg();
        getNavigationBar().setRightText("管理");
	}
	
	@Override
	public void onLeftClick() {
		// Stores the list, with its isSelected flags, back into the user info so the Engine keeps
		// the choice. Pressing back therefore saves whatever selection is current.
		usrInfoRsp.getData().setShipment_info(shipAddrList);
		Engine.getInstance().setUserInfo(usrInfoRsp);
		finish();
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		Intent intent = new Intent(this, ShipAddrManagerAct.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 地址被选中
		for (int i = 0; i < shipAddrList.size(); i++) {
			shipAddrList.get(i).isSelected = false;
		}
		shipAddrList.get(position).isSelected = true;
		// Redraws, then leaves through the same path as the back button.
		adapter.notifyDataSetChanged();
		onLeftClick();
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
            View layout = layoutInflater.inflate(R.layout.ship_addr_item, null);
            ImageView ivTick = (ImageView)layout.findViewById(R.id.ivTick);
            TextView tvRecipient = (TextView)layout.findViewById(R.id.tvRecipient);
            TextView tvDistrict = (TextView)layout.findViewById(R.id.tvDistrict);
            TextView tvAddr = (TextView)layout.findViewById(R.id.tvAddr);
            
            GetUsrInfoRsp.ShipmentInfo shipInfo = shipAddrList.get(position);
            tvRecipient.setText(shipInfo.getConsignee());
            tvDistrict.setText(shipInfo.getState()+shipInfo.getCity()+shipInfo.getCounty());
            tvAddr.setText(shipInfo.getAddress());
            
            // The tick shows only on the selected address. GONE, unlike INVISIBLE, also removes
            // the space the tick would take.
            if (shipInfo.isSelected){
            	ivTick.setVisibility(View.VISIBLE);
            }else {
            	ivTick.setVisibility(View.GONE);
            }
            
            return layout;
        }

    }
    
	class ShipmentInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaces the list with the Engine's current one, and the adapter then draws ticks
			// from the new objects' flags.
			shipAddrList = Engine.getInstance().getUserInfo().getData().getShipment_info();
			adapter.notifyDataSetChanged();			
		}
	}
}
