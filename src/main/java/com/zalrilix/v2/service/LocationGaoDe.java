/*
 * Gets a location fix through the AMap location proxy and uses it to answer the message at index
 * "POSITION" in MessageListViewAdapter.list. onStart saves the index and registers this service
 * for "lbs" updates. onLocationChanged(AMapLocation) stores a fix that has extras in Engine and
 * releases the proxy. sendLocation then sends a registration reply and/or a radar response and
 * broadcasts the MessageItem action. The android.location callbacks are empty.
 */
package com.zalrilix.v2.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.adapter.MessageListViewAdapter;
import com.zalrilix.v2.response.TraMessage;

public class LocationGaoDe extends Service implements AMapLocationListener {
	/**
	 * Index into MessageListViewAdapter.list; it stays 0 when the intent has no extras.
	 */
	int position;
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	@Override
	public void onCreate() {
		
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A restart with a null intent has no message to answer.
		if (intent == null) {
			stopSelf();
			return;
		}
		Bundle bundle=intent.getExtras();
		if(bundle!=null)
			position=bundle.getInt("POSITION");
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks for updates at most every 5000 ms or every 10 m of movement.
		mAMapLocManager.requestLocationUpdates(
				"lbs", 5000, 10, this);
	
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
		super.onDestroy();
	}

	/**
	 * Created in onStart and released both after the first usable fix and in onDestroy.
	 */
	private LocationManagerProxy mAMapLocManager = null;

	@Override
	public void onLocationChanged(Location location) {
		
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			Bundle locBundle = location.getExtras();
			
			// A fix counts as usable only when it carries extras; otherwise a failure toast is
			// shown and updates stay registered.
			if (locBundle != null) {
				// Stored before sendLocation, which reads the latitude and longitude back from
				// Engine.
				Engine.getInstance().setaLocation(location);
				String desc = locBundle.getString("desc");
				mAMapLocManager.destory();
				
				Log.d(
						"",
						"定位描述：" + desc);
				
				Log.d(
						"",
						"定位城市：" + Engine.getInstance().getaLocation().getCity());
				// position must be a valid index, or get throws IndexOutOfBoundsException.
				TraMessage message=MessageListViewAdapter.list.get(position);
				sendLocation(message);
				
			} else {
				
				Log.d(
						"",
						"定位失败");
				Toast.makeText(this, "定位失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void sendLocation(TraMessage message){
		
			// The two flags are checked independently, so a message can trigger both sends.
			if (message.isRegistration()) {
				
				Engine.getInstance().sendReceptionMsg(this, 8,message, message.getContent());//直接发送定位信息
				
			}
			
			if (message.isRadar()) {
				Engine.getInstance().sendRadar(this, message, Engine.getInstance().getaLocation().getLatitude(), Engine.getInstance().getaLocation().getLongitude());
				
			}
			// The broadcast goes out even when neither flag is set.
			Intent intent=new Intent();
			intent.setAction("com.zalrilix.lifenumber.view.MessageItem");
			sendBroadcast(intent);

	}

}
